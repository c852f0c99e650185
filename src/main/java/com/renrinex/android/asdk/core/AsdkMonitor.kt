package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.log.LoggerFactory

/** The SDK monitor that remote config switches on at process start. */
object AsdkMonitor {
    val logger = LoggerFactory.getLogger("AsdkMonitor")

    fun init() {
        logger.info("monitor started")
    }
}
