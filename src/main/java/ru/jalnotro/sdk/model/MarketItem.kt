package ru.jalnotro.sdk.model

/**
 * What can be bought: a product or a subscription.
 */
interface MarketItem {
    val guid: String
    val cost: Cost
    val productType: String

    companion object {
        const val PRODUCT = "PRODUCT"
        const val SUBSCRIPTION = "SUBSCRIPTION"
    }
}
