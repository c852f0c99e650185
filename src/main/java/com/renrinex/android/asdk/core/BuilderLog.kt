package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.log.LoggerFactory

/** Logger of the crash-report settings. */
object BuilderLog {
    val logger = LoggerFactory.getLogger("BuglyBuilder")
}
