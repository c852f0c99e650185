/*
 * Forwards reporting events from VideoReport to Beacon reporting and offers static reporting
 * helpers. report adds a sequence field to the event, copies the event's key and params into a
 * realtime BeaconEvent, and schedules it. isSampled decides sampling from the QIMEI, which it
 * tries first from qimei36Version, then from QimeiManager's cache, then from preferences.
 */
package com.renrinex.android.asdk.core.report.datong

import android.text.TextUtils
import com.tencent.qqlive.module.videoreport.VideoReport
import com.tencent.qqlive.module.videoreport.common.IReporter
import com.tencent.qqlive.module.videoreport.common.ReportEvent
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LogHelper
import com.renrinex.android.asdk.core.report.beacon.BeaconEvent
import com.renrinex.android.asdk.core.report.beacon.BeaconReporter
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.utils.PreferenceUtils
import java.util.Locale
import java.util.Random
import java.util.zip.CRC32

class DatongReporter : IReporter {

    @JvmField
    val random = Random()

    override fun report(event: ReportEvent) {
        val key = event.key
        val beaconEvent = BeaconEvent(key)

        // 上报时需要增加一个唯一标识，用于区分唯一一条数据
        event.getParams().put(
            "sequence", "" + System.currentTimeMillis() + String.format(
                Locale.getDefault(), "%05d",
                random.nextInt(10000)
            )
        )
        beaconEvent.realtime = true
        val result = event.getParams()
        if (result != null) {
            beaconEvent.params.putAll(result)
        }
        BeaconReporter.scheduleReport(beaconEvent)
    }

    companion object {

        /**
         * 判断QIMEI是否命中采样
         *
         * @param logPercentage    采样比例（百分比）
         * @param reportPercentage 样本基数（分母）
         * @return 是否命中采样，targetKey为空时返回false
         */
        @JvmStatic
        fun isSampled(logPercentage: Long, reportPercentage: Long): Boolean {
            var targetKey = QimeiManager.getInstance().qimei36Version

            if (TextUtils.isEmpty(targetKey)) {
                val qimeiManager = QimeiManager.getInstance()
                targetKey = qimeiManager.cachedQimei
                // Only a null cache triggers the preference read, and whatever that read returns,
                // null included, is stored back in the cache.
                if (targetKey == null) {
                    targetKey = PreferenceUtils.getString(ASDKManager.app, "key_qimei_cache")
                    qimeiManager.cachedQimei = targetKey
                }
            }
            if (TextUtils.isEmpty(targetKey)) {
                LogHelper.logger.warn("tag:{DTReportLog}, msg:{real targetKey is empty }")
                return false
            }

            val crc32 = CRC32()
            crc32.update(targetKey!!.toByteArray())

            // The checksum depends only on the key, so one device gets the same answer for the
            // same arguments; e.g. checksum 1234567 with reportPercentage 100 gives 67, sampled
            // only if logPercentage is above 67. A reportPercentage of 0 throws
            // ArithmeticException.
            val remainder = crc32.getValue() % reportPercentage
            LogHelper.log(
                "DTReportLog",
                "real reportPercentage: $remainder, logPercentage:$logPercentage"
            )
            return remainder < logPercentage
        }

        /** Reports an SDK event through VideoReport, which hands it to a DatongReporter. */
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
}
