/*
 * Passes login progress events straight to DatongReporter, keeping the caller's field order.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.core.report.datong.DatongReporter

/** 登录过程上报 */
object LoginTracker {
    fun report(event: String, params: LinkedHashMap<String, Any?>) = DatongReporter.report(event, params)
}
