// Stand-in for TDDiag (com.tencent.tddiag), the log-diagnosis SDK: keeps its settings and user id, and logs through the host's logger adapter; it uploads nothing.
package com.tencent.tddiag;

import android.content.Context;

public final class TDDiag {
    private static TDDiagConfig config;
    private static String userId;

    private TDDiag() {
    }

    public static synchronized void initialize(Context context, TDDiagConfig diagConfig) {
        config = diagConfig;
        log("initialize appId=" + diagConfig.appId + ", environment=" + diagConfig.environment);
    }

    public static synchronized void setUserId(String id) {
        userId = id;
        log("setUserId " + id);
    }

    public static synchronized boolean isInitialized() {
        return config != null;
    }

    public static synchronized String getUserId() {
        return userId;
    }

    private static void log(String msg) {
        if (config != null && config.loggerAdapter != null) {
            config.loggerAdapter.i("TDDiag", msg);
        }
    }
}
