package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.log.LoggerFactory
import com.tencent.tddiag.logger.TDLogAdapter

/** Writes TDDiag's own log lines into the SDK log. */
class TDDiagLoggerAdapter : TDLogAdapter {
    private val logger = LoggerFactory.getLogger("TDDiag")

    override fun i(tag: String, msg: String) {
        logger.info("$tag: $msg")
    }
}
