package com.renrinex.android.asdk.core.report.datong

import com.tencent.qqlive.module.videoreport.dtreport.IDTParamProvider

/** Gives VideoReport the SDK's common parameters for each event. */
class DatongDTReport : IDTParamProvider {
    override fun getPublicParams(): Map<String, Any> = DatongHelper.snapshot()
}
