package com.renrinex.android.asdk.core.report

import com.renrinex.android.asdk.base.ASDKNetworkException

object ReportParams {
    /**
     * Adds the result fields to an event's parameters and returns the same map: result 0 on
     * success; on failure 1 with the error's type, message and (for a backend error) retcode.
     */
    fun withCommonParams(map: MutableMap<String, Any?>, e: Throwable?): MutableMap<String, Any?> {
        map["result"] = if (e == null) 0 else 1
        if (e != null) {
            map["error_type"] = e.javaClass.simpleName
            map["error_msg"] = e.message ?: ""
            if (e is ASDKNetworkException) {
                map["error_code"] = e.retcode
            }
        }
        map["report_time"] = System.currentTimeMillis()
        return map
    }
}
