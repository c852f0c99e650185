/*
 * Builds a new SdkApiClientImpl on each create call, combining the fixed SDK dependencies with the
 * two listeners the caller passes.
 */
package ru.jalnotro.sdk.api

import ru.jalnotro.sdk.analytics.AnalyticsManager
import ru.jalnotro.sdk.authorization.UserIdProvider
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.network.NetworkManager
import ru.jalnotro.sdk.payment.PaymentEventsListener
import ru.jalnotro.sdk.payment.PaymentManager

internal class SdkApiClientFactoryImpl(
    private val applicationId: String,
    private val networkManager: NetworkManager,
    private val analyticsManager: AnalyticsManager,
    private val paymentManager: PaymentManager,
    private val logsWriter: LogsManager,
    private val userIdProvider: UserIdProvider,
) : SdkApiClientFactory {

    /**
     * The billing API is taken from networkManager at creation time, so each client keeps the one
     * returned then. Nothing is cached here, so two calls give two clients.
     */
    override fun create(
        paymentEventsListener: PaymentEventsListener,
        subscriptionsLoadedListener: SubscriptionsLoadedListener
    ): SdkApiClient = SdkApiClientImpl(
        applicationId = applicationId,
        networkBillingApi = networkManager.getNetworkBillingApi(),
        analyticsManager = analyticsManager,
        logsManager = logsWriter,
        paymentManager = paymentManager,
        paymentEventsListener = paymentEventsListener,
        userIdProvider = userIdProvider,
        subscriptionsLoadedListener = subscriptionsLoadedListener,
    )
}
