package ru.jalnotro.sdk.model

import java.util.Date
import ru.jalnotro.sdk.model.networkrequest.SubscriptionStatus

/**
 * A subscription of the store with the user's state of it ([status], [nextPaymentDate], [order]).
 */
data class MarketSubscription(
    val id: String,
    override val guid: String,
    val name: String,
    override val cost: Cost,
    val status: SubscriptionStatus,
    val nextPaymentDate: Date?,
    val availableForPurchase: Boolean,
    val promotion: Promotion?,
    val trialPeriod: TrialPeriodInfo?,
    val comment: String?,
    val advantages: List<String>?,
    val order: OrderInfo?,
    val purchaseUserParams: PurchaseUserParams?,
) : MarketItem {
    override val productType: String get() = MarketItem.SUBSCRIPTION
}
