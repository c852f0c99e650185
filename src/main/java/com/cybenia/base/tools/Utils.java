/*
 * Passes resource lookups by type and name to the common ResUtil, so both packages resolve ids
 * alike.
 */
package com.cybenia.base.tools;

import android.content.Context;

/**
 * Hands on to com.cybenia.common.util.Utils.
 */
public class Utils {

    public static class ResUtil {
        public static int getResId(Context context, String type, String name) {
            return com.cybenia.common.util.Utils.ResUtil.getResId(context, type, name);
        }
    }
}
