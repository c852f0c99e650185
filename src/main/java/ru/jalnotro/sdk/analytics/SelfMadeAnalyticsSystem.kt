/*
 * Turns an event into a SelfMadeAnalyticsEvent carrying the SDK version, package name, user and
 * device ids and the Android API level. It posts it through AnalyticsNetworkApi on its own IO
 * coroutine, so send returns before the network call.
 */
package ru.jalnotro.sdk.analytics

import android.os.Build
import java.util.Calendar
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.model.DeviceInfo
import ru.jalnotro.sdk.model.SelfMadeAnalyticsEvent
import ru.jalnotro.sdk.network.AnalyticsNetworkApi

/**
 * Sends the events that have a store name to the store backend.
 */
internal class SelfMadeAnalyticsSystem(
    private val sdkVersion: String,
    private val packageName: String,
    private val analyticsNetworkApi: AnalyticsNetworkApi,
    private val logsManager: LogsManager,
    private val handler: CoroutineExceptionHandler,
) : AnalyticsSystem {

    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    override fun send(event: RawAnalyticsEvent, userId: String, deviceInfo: DeviceInfo) {
        // Events with no store name, such as RequestMarketProducts, stop here without launching
        // anything.
        val actionName = event.bazarName ?: return
        coroutineScope.launch(handler) {
            // The creation time is read when the coroutine runs, not when the event was recorded.
            analyticsNetworkApi.sendEvent(
                SelfMadeAnalyticsEvent(
                    actionName = actionName,
                    createDateTime = Calendar.getInstance(),
                    sdkVersion = sdkVersion,
                    packageName = packageName,
                    userId = userId,
                    deviceId = deviceInfo.deviceId,
                    advertisingId = deviceInfo.advertisingId,
                    androidSdkNum = Build.VERSION.SDK_INT,
                    params = event.parameters,
                )
            )
            // Logged only when sendEvent returned without throwing; failures go to handler
            // instead.
            logsManager.d("Analytics event sent: $actionName")
        }
    }
}
