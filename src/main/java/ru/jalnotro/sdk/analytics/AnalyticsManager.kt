/*
 * Fans each analytics event out to the configured systems. record returns at once, and an IO
 * coroutine gathers the device ids and the selected user's id, then calls every system in list
 * order.
 */
package ru.jalnotro.sdk.analytics

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.jalnotro.sdk.authorization.AuthorizationManager
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.model.DeviceInfo

internal interface AnalyticsManager {
    fun record(event: RawAnalyticsEvent)
}

/**
 * One analytics backend; it gets each event with the store user's id and the device's ids.
 */
internal interface AnalyticsSystem {
    fun send(event: RawAnalyticsEvent, userId: String, deviceInfo: DeviceInfo)
}

/**
 * Hands each event, off the calling thread, to every system in order.
 */
internal class AnalyticsManagerImpl(
    private val deviceInfoManager: DeviceInfoManager,
    private val authorizationManager: AuthorizationManager,
    private val analyticsSystems: List<AnalyticsSystem>,
    private val logsWriter: LogsManager,
    loggingCoroutineExceptionHandler: CoroutineExceptionHandler,
) : AnalyticsManager {

    /**
     * SupervisorJob keeps one failed event from cancelling later ones; if a system throws, the
     * systems after it in the list skip that event.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob() + loggingCoroutineExceptionHandler)

    override fun record(event: RawAnalyticsEvent) {
        coroutineScope.launch {
            logsWriter.d("Analytics event: ${event.firebaseName}")
            val deviceInfo = deviceInfoManager.getDeviceInfo()
            // Without a selected user the id is empty, never null.
            val userId = authorizationManager.getSelectedUser()?.id.orEmpty()
            analyticsSystems.forEach { it.send(event, userId, deviceInfo) }
        }
    }
}
