package ru.jalnotro.sdk.analytics

import android.app.Application
import android.util.Log
import ru.jalnotro.sdk.model.DeviceInfo
import ru.jalnotro.sdk.model.SdkApiOptions

/**
 * The app-analytics system; no analytics library is bundled, so events go to Android's log, and
 * only while the options enable analytics.
 */
internal class YandexMetricaAnalyticsSystem(
    private val application: Application,
    private val sdkVersion: String,
    private val options: SdkApiOptions,
) : AnalyticsSystem {

    override fun send(event: RawAnalyticsEvent, userId: String, deviceInfo: DeviceInfo) {
        if (!options.enableAnalytics) return
        Log.i(TAG, "${application.packageName} sdk $sdkVersion: ${event.firebaseName} ${event.parameters}")
    }

    private companion object {
        const val TAG = "JalnotroAnalytics"
    }
}
