package com.renrinex.android.asdk.core.log;

/**
 * Receives every log entry of the SDK (level as in android.util.Log).
 */
public interface LoggedCallBack {
    void onCallBack(int level, String tag, String message);
}
