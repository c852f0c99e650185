/*
 * Sends "asdk_process_start" as a success report with the app's package name and apk channel.
 * ASDKManager.app must be set before run is called.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.client.ClientUtils
import com.renrinex.android.asdk.core.report.ReportParams
import com.renrinex.android.asdk.core.report.datong.DatongReporter

/** Reports the process start, a second after LogContentProvider ran. */
class StartupTask : Runnable {
    override fun run() {
        // With a null error, the common fields hold result 0 and the report time.
        val params = ReportParams.withCommonParams(LinkedHashMap(), null)
        params["package_name"] = ASDKManager.app.packageName
        params["apk_channel"] = ClientUtils.getChannel()
        DatongReporter.report("asdk_process_start", params)
    }
}
