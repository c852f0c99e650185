// Stand-in for RuStore core's Task: runs its work on the main looper and hands the result to the listeners added.
package ru.rustore.sdk.core.tasks

import android.os.Handler
import android.os.Looper

class Task<T> private constructor() {
    private var done = false
    private var result: T? = null
    private var error: Throwable? = null
    private val successListeners = ArrayList<(T) -> Unit>()
    private val failureListeners = ArrayList<(Throwable) -> Unit>()

    fun addOnSuccessListener(listener: (T) -> Unit): Task<T> {
        successListeners += listener
        if (done) deliver()
        return this
    }

    fun addOnFailureListener(listener: (Throwable) -> Unit): Task<T> {
        failureListeners += listener
        if (done) deliver()
        return this
    }

    @Suppress("UNCHECKED_CAST")
    private fun deliver() {
        val e = error
        if (e == null) {
            successListeners.forEach { it(result as T) }
        } else {
            failureListeners.forEach { it(e) }
        }
        successListeners.clear()
        failureListeners.clear()
    }

    companion object {
        /** Runs [work] on the main looper; what it returns or throws is the task's outcome. */
        internal fun <T> post(work: () -> T): Task<T> {
            val task = Task<T>()
            Handler(Looper.getMainLooper()).post {
                try {
                    task.result = work()
                } catch (e: Throwable) {
                    task.error = e
                }
                task.done = true
                task.deliver()
            }
            return task
        }
    }
}
