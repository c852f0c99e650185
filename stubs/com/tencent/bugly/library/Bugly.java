// Stand-in for Tencent Bugly's entry point (com.tencent.bugly.library.Bugly): keeps the settings and
// hands uncaught crashes to the crash listener; it reaches no server.
package com.tencent.bugly.library;

import android.content.Context;

public final class Bugly {
    private static BuglyBuilder settings;

    private Bugly() {
    }

    public static synchronized void init(Context context, BuglyBuilder builder) {
        settings = builder;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            CrashHandleListener listener = builder.crashHandleListener;
            if (listener != null) {
                listener.onCrash(thread, throwable);
            }
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    public static synchronized void updateUniqueId(Context context, String uniqueId) {
        if (settings != null) {
            settings.uniqueId = uniqueId;
        }
    }
}
