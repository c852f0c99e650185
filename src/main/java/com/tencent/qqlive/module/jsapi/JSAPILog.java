/*
 * Passes jsapi log lines to android.util.Log; e logs a throwable with its text as the message.
 */
package com.tencent.qqlive.module.jsapi;

import android.util.Log;

public class JSAPILog {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, Throwable e) {
        Log.e(tag, String.valueOf(e), e);
    }
}
