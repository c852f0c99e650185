/*
 * Pairs a purchase token, written under the key id, with the bought subscription, its order and
 * optional user params for acknowledgement.
 */
package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName
import ru.jalnotro.sdk.model.PurchaseUserParams

internal data class SubscriptionToAcknowledge(
    @SerializedName("id") val token: String,
    @SerializedName("subscription") val subscription: BoughtSubscriptionToAcknowledge,
    @SerializedName("order") val order: PurchaseOrder,
    @SerializedName("purchase_user_params") val purchaseUserParams: PurchaseUserParams?
)
