/*
 * Analytics event mapping session id, product guid and price into parameters; the guid goes under
 * the product_id key, not product_guid.
 */
package ru.jalnotro.sdk.analytics

public data class PaymentSuccess(
    val sessionId: String,
    val productGuid: String,
    val price: Float
) : RawAnalyticsEvent(
    bazarName = "confirmed",
    firebaseName = "uspeshnaya_pokupka",
    parameters = mapOf(
        "session_id" to sessionId,
        "product_id" to productGuid,
        "price" to price
    )
)
