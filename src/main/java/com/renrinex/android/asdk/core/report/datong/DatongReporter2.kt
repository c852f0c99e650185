package com.renrinex.android.asdk.core.report.datong

import com.tencent.qqlive.module.videoreport.VideoReport

/** Reports SDK events through VideoReport, which hands them to DatongReporter. */
object DatongReporter2 {
    @JvmStatic
    fun report(event: String, params: Map<String, Any?>) {
        VideoReport.reportEvent(event, params)
    }

    /** A parameter every later event carries. */
    @JvmStatic
    fun putCommonParam(key: String, value: String) {
        DatongHelper[key] = value
    }
}
