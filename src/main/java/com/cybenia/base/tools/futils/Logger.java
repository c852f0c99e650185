/*
 * Writes debug lines to the Android log under the AldSdk tag.
 */
package com.cybenia.base.tools.futils;

import android.util.Log;

public class Logger {
    public static void d(String msg) {
        Log.d("AldSdk", msg);
    }
}
