// Stand-in for Tencent Bugly's init settings (com.tencent.bugly.library.BuglyBuilder).
package com.tencent.bugly.library;

public class BuglyBuilder {
    public final String appId;
    public final String appKey;
    public String serverHost;
    public String uniqueId;
    public String userId;
    public String deviceModel;
    public String appVersion;
    public String buildNumber;
    public String appVersionType;
    public String appChannel;
    public int logLevel = BuglyLogLevel.LEVEL_INFO;
    public boolean enableAllThreadStackCrash;
    public boolean enableAllThreadStackAnr;
    public boolean enableCrashProtect;
    public boolean debugMode;
    public CrashHandleListener crashHandleListener;
    public UploadHandleListener uploadHandleListener;

    public BuglyBuilder(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void setServerHostType(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setCrashHandleListener(CrashHandleListener listener) {
        this.crashHandleListener = listener;
    }

    public void setUploadHandleListener(UploadHandleListener listener) {
        this.uploadHandleListener = listener;
    }
}
