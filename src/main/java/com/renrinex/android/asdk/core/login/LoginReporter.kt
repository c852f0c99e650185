/*
 * Passes login result events straight to DatongReporter, adding no fields.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.core.report.datong.DatongReporter

/** 登录结果上报 */
object LoginReporter {
    fun report(event: String, params: MutableMap<String, Any?>) = DatongReporter.report(event, params)
}
