package ru.jalnotro.sdk.network

import retrofit2.http.Body
import retrofit2.http.POST
import ru.jalnotro.sdk.model.SelfMadeAnalyticsEvent

/**
 * The store backend's analytics route; it needs no token.
 */
interface AnalyticsNetworkApi {
    @POST("analytics/events")
    suspend fun sendEvent(@Body event: SelfMadeAnalyticsEvent)
}
