// Stand-in for the Huawei HMS network-common Logger: hands on to android.util.Log.
package com.huawei.hms.framework.common;

import android.util.Log;

public class Logger {
    public static void e(String tag, Object msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
