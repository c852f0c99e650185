package com.renrinex.android.asdk.core.thread

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * The SDK's handlers: one on the main thread, one on a work thread, and the log writer's, which
 * LoggerFactory creates under this class's lock.
 */
object ThreadHelper {
    @JvmField
    var logWriteHandler: Handler? = null

    private val main by lazy { Handler(Looper.getMainLooper()) }

    private val work by lazy { createHandler(HandlerType.WorkHandler) }

    @JvmStatic
    fun createHandler(type: HandlerType): Handler {
        val thread = HandlerThread(type.name)
        thread.start()
        return Handler(thread.looper)
    }

    @JvmStatic
    fun mainHandler(): Handler = main

    @JvmStatic
    fun workHandler(): Handler = work
}
