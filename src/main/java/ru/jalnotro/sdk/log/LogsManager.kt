/*
 * LogsManager has debug, warning, error and throwable levels. LogsManagerImpl hands each call to
 * its writers in list order, and AndroidLogsWriter sends them to Android's Log under one tag.
 */
package ru.jalnotro.sdk.log

import android.util.Log

interface LogsManager {
    fun d(msg: String)
    fun w(msg: String)
    fun e(msg: String)
    fun error(t: Throwable)
}

/**
 * Hands each message to every writer.
 */
internal class LogsManagerImpl(private val writers: List<LogsManager>) : LogsManager {
    override fun d(msg: String) = writers.forEach { it.d(msg) }
    override fun w(msg: String) = writers.forEach { it.w(msg) }
    override fun e(msg: String) = writers.forEach { it.e(msg) }
    override fun error(t: Throwable) = writers.forEach { it.error(t) }
}

internal class AndroidLogsWriter : LogsManager {
    override fun d(msg: String) { Log.d(TAG, msg) }
    override fun w(msg: String) { Log.w(TAG, msg) }
    override fun e(msg: String) { Log.e(TAG, msg) }
    /**
     * The throwable is passed along so Log prints its stack trace with the message.
     */
    override fun error(t: Throwable) { Log.e(TAG, t.message, t) }

    private companion object {
        const val TAG = "JalnotroSdk"
    }
}
