package com.renrinex.android.asdk.core.utils

import com.renrinex.android.asdk.core.log.LoggerFactory
import kotlinx.coroutines.CoroutineExceptionHandler

object CoroutineHelper {
    private val logger = LoggerFactory.getLogger("CoroutineHelper")

    /** Logs what a launched coroutine threw; the job's completion handler still sees it. */
    val exceptionHandler = CoroutineExceptionHandler { _, e -> logger.error("coroutine failed", e) }
}
