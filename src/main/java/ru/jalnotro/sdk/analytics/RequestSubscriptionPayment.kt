/*
 * Same shape as the product request event but built from a MarketSubscription; its id still goes
 * under the product_id key, and bazarName is null.
 */
package ru.jalnotro.sdk.analytics

import ru.jalnotro.sdk.model.MarketSubscription

public data class RequestSubscriptionPayment(val subscription: MarketSubscription) : RawAnalyticsEvent(
    bazarName = null,
    firebaseName = "request_subscription_payment",
    parameters = mapOf(
        "product_id" to subscription.id,
        "price" to subscription.cost.value
    )
)
