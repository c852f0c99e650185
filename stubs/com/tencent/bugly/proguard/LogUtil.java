// Stand-in for Tencent Bugly's internal logger (com.tencent.bugly.proguard.LogUtil).
package com.tencent.bugly.proguard;

import android.util.Log;

public final class LogUtil {
    private LogUtil() {
    }

    public static void logError(Throwable throwable) {
        Log.e("Bugly", "error", throwable);
    }
}
