package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.log.LoggerFactory

/** Logger of the process start (LogContentProvider). */
object LogHolder {
    val logger = LoggerFactory.getLogger("LogContentProvider")
}
