package ru.jalnotro.sdk.api

import ru.jalnotro.sdk.payment.PaymentEventsListener

/**
 * Creates clients that report payments and loaded subscriptions to the given listeners.
 */
internal interface SdkApiClientFactory {
    fun create(
        paymentEventsListener: PaymentEventsListener,
        subscriptionsLoadedListener: SubscriptionsLoadedListener
    ): SdkApiClient
}
