package com.renrinex.android.asdk.core.report.beacon

import com.dallevex.security.SdidHandler

/** Takes the safe device id when the fingerprint has worked it out, and reports it. */
class DeviceWatcher : SdidHandler {
    override fun onSdid(sdid: String) {
        QimeiManager.safeDeviceId = sdid
        QimeiManager.reportSafeDeviceId()
    }
}
