// Stand-in for Tencent Bugly's crash callback (com.tencent.bugly.library): told of each uncaught crash.
package com.tencent.bugly.library;

public interface CrashHandleListener {
    void onCrash(Thread thread, Throwable throwable);
}
