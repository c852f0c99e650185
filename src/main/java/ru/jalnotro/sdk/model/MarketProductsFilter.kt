package ru.jalnotro.sdk.model

/**
 * Keeps the items whose id is listed; an empty list keeps all.
 */
data class MarketProductsFilter(val productIds: List<String>)

data class MarketProductsPage(
    val results: List<MarketProduct>?,
    val prevCursor: String?,
    val nextCursor: String?
)
