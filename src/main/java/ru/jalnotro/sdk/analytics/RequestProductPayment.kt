/*
 * Analytics event built from a MarketProduct, taking its id and its Float cost value as
 * parameters, with null bazarName.
 */
package ru.jalnotro.sdk.analytics

import ru.jalnotro.sdk.model.MarketProduct

public data class RequestProductPayment(val product: MarketProduct) : RawAnalyticsEvent(
    bazarName = null,
    firebaseName = "request_product_payment",
    parameters = mapOf(
        "product_id" to product.id,
        "price" to product.cost.value
    )
)
