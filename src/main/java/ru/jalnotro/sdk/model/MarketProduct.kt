/*
 * A buyable store product; its productType is fixed to MarketItem.PRODUCT whatever isSubscription
 * holds.
 */
package ru.jalnotro.sdk.model

data class MarketProduct(
    override val guid: String,
    val id: String,
    val name: String,
    val description: String,
    override val cost: Cost,
    val availableForPurchase: Boolean,
    val availableForTesters: Boolean,
    val isSubscription: Boolean,
    val promotion: Promotion?,
) : MarketItem {
    override val productType: String get() = MarketItem.PRODUCT
}
