/*
 * Gives callers one process-wide cached thread pool through getInstance, so a task runs on a
 * pooled thread while the caller returns at once.
 */
package com.renrinex.android.asdk.core.thread

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs short tasks off the calling thread. */
class ThreadExecutor private constructor() {
    /**
     * A cached pool reuses idle threads and starts new ones when all of them are busy.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool()

    fun runInBackground(task: Runnable) {
        executor.execute(task)
    }

    companion object {
        private val shared by lazy { ThreadExecutor() }

        @JvmStatic
        fun getInstance(): ThreadExecutor = shared
    }
}
