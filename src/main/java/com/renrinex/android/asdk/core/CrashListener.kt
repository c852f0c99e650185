package com.renrinex.android.asdk.core

import com.tencent.bugly.library.CrashHandleListener

/** Writes each crash the crash reporter catches into the SDK log. */
class CrashListener : CrashHandleListener {
    override fun onCrash(thread: Thread, throwable: Throwable) {
        LogHolder.logger.error("crash on thread ${thread.name}", throwable)
    }
}
