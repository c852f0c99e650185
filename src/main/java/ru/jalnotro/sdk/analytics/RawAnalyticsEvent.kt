package ru.jalnotro.sdk.analytics

/**
 * An analytics event: [bazarName] is its name for the store backend (null: not sent there),
 * [firebaseName] its name for the other analytics system.
 */
abstract class RawAnalyticsEvent(
    val bazarName: String?,
    val firebaseName: String,
    val parameters: Map<String, Any>
)

class RequestMarketProducts : RawAnalyticsEvent(
    bazarName = null,
    firebaseName = "request_market_products",
    parameters = emptyMap()
)
