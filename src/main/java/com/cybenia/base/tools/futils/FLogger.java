package com.cybenia.base.tools.futils;

import android.util.Log;

/**
 * Log of the data reports.
 */
public class FLogger {
    public static void d(String msg) {
        Log.d("AldSdkReport", msg);
    }
}
