/*
 * Remembers the device's qimei and qimei36 identifiers, each in a field backed by preferences, and
 * writes a value only when a non-empty, different one arrives. saveQimei also publishes the
 * remembered qimei36 as a common report parameter. When a qimei36 is given, it passes it to
 * HyDeviceProxy, reads back deviceId and safeDeviceId into companion fields, and reports the safe
 * id once per distinct value. It then hands the incoming qimei36 to Bugly and the remembered one
 * to TDDiag.
 */
package com.renrinex.android.asdk.core.report.beacon

import android.text.TextUtils
import com.hy.HyDeviceProxy
import com.tencent.bugly.library.Bugly
import com.tencent.tddiag.TDDiag
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.BuilderLog
import com.renrinex.android.asdk.core.log.LogHelper
import com.renrinex.android.asdk.core.report.datong.DatongReporter
import com.renrinex.android.asdk.core.utils.PreferenceUtils

class QimeiManager private constructor() {
    /**
     * Loaded from preferences on the first saveQimei call.
     */
    var cachedQimei: String? = null
    private var cachedQimei36: String? = null
    var oaid: String? = null
    private var qimeiBackup = ""

    /**
     * Loads from preferences on first read; if that returns null, the next read tries again.
     */
    val qimei36Version: String?
        get() {
            if (cachedQimei36 != null) {
                return cachedQimei36
            }
            cachedQimei36 = PreferenceUtils.getString(ASDKManager.app, KEY_QIMEI36_CACHE)
            return cachedQimei36
        }

    fun saveQimei(qimei: String?, qimei36: String?) {
        if (cachedQimei == null) {
            cachedQimei = PreferenceUtils.getString(ASDKManager.app, KEY_QIMEI_CACHE)
        }
        // With "A" stored, an incoming "A" or "" writes nothing; an incoming "B" replaces it.
        if (!TextUtils.isEmpty(qimei) && (TextUtils.isEmpty(cachedQimei) || (cachedQimei != qimei))) {
            LogHelper.debug(
                LOG_TAG,
                "save qimei to setting:" + KEY_QIMEI_CACHE + " from " + cachedQimei + " to " + qimei
            )
            PreferenceUtils.putString(ASDKManager.app, KEY_QIMEI_CACHE, qimei)
            cachedQimei = qimei
        }
        if (cachedQimei36 == null) {
            cachedQimei36 = PreferenceUtils.getString(ASDKManager.app, KEY_QIMEI36_CACHE)
        }
        if (!TextUtils.isEmpty(qimei36) && (TextUtils.isEmpty(cachedQimei36) || (cachedQimei36 != qimei36))) {
            LogHelper.debug(
                LOG_TAG,
                "save qimei to setting:" + KEY_QIMEI36_CACHE + " from " + cachedQimei36 + " to "
                        + qimei36
            )
            PreferenceUtils.putString(ASDKManager.app, KEY_QIMEI36_CACHE, qimei36)
            cachedQimei36 = qimei36
        }
        // Puts the remembered qimei36, or "" if none was ever stored, into every later report.
        DatongReporter.putCommonParam("back_qimei", (if (cachedQimei36 == null) "" else cachedQimei36)!!)

        // Depends on the incoming value, not the remembered one, so a call with empty qimei36
        // skips device id setup.
        if (!TextUtils.isEmpty(qimei36)) {
            HyDeviceProxy.instance().setQImei("", qimei36)
            HyDeviceProxy.instance().setAppInfoId("1024")
            HyDeviceProxy.instance().init(ASDKManager.app)

            // Companion fields, so every call overwrites values shared by all users of the class.
            deviceId = HyDeviceProxy.instance().deviceid
            safeDeviceId = HyDeviceProxy.instance().safeDeviceid
            LogHelper.debug(
                LOG_TAG,
                "OriginDeviceId: $deviceId ," + "RiskSafeDeviceId: $safeDeviceId"
            )
            reportSafeDeviceId()
            // A new watcher is added on every call with a non-empty qimei36.
            HyDeviceProxy.instance().addWatcher(DeviceWatcher())
        }

        // Receives the incoming qimei36 even when empty, while TDDiag below gets the remembered
        // value.
        Bugly.updateUniqueId(ASDKManager.app, qimei36)
        BuilderLog.logger.info("builder.uniqueId---updateUniqueId--$qimei36")
        TDDiag.setUserId(getInstance().qimei36Version)
    }

    companion object {
        private const val KEY_QIMEI_CACHE = "key_qimei_cache"
        private const val KEY_QIMEI36_CACHE = "key_qimei_36_cache"
        private const val LOG_TAG = "QimeiManagerLog"


        /**
         * Volatile so the unlocked first null check in getInstance sees a fully built instance.
         */
        @Volatile
        private var instance: QimeiManager? = null

        var safeDeviceId = ""
        var deviceId = ""
        /**
         * Remembers each reported safe id for the life of the process.
         */
        private val reportedSafeIds = HashMap<String, Boolean>()

        @JvmStatic
        fun getInstance(): QimeiManager {
            if (instance == null) {
                synchronized(QimeiManager::class.java) {
                    if (instance == null) {
                        instance = QimeiManager()
                    }
                }
            }
            return instance!!
        }

        internal fun reportSafeDeviceId() {
            val map: MutableMap<String, String> = HashMap()
            // An id "X" is reported once, a later call with "X" is skipped, and an empty id is
            // never reported.
            if (!TextUtils.isEmpty(safeDeviceId) && !reportedSafeIds.containsKey(safeDeviceId)) {
                reportedSafeIds[safeDeviceId] = true
                map["sdid"] = safeDeviceId
                map["deviceid"] = deviceId
                DatongReporter.report("AccountRiskRequest", map)
                LogHelper.info(
                    LOG_TAG,
                    ("GetRiskID---notifySafeDeviceId----report---risk_sd_id:"
                            + safeDeviceId)
                )
            }
        }
    }
}
