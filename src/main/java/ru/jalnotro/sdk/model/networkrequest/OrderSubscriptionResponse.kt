/*
 * Gson model of a subscription purchase, with the JSON "id" read into token, nesting the Order,
 * the Subscription and optional custom parameters.
 */
package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * Here status and nextPaymentDate are nullable, matching the fields of OrderSubscription.
 */
internal data class OrderSubscriptionResponse(
    @SerializedName("id")
    val token: String,
    @SerializedName("is_confirmed")
    val isConfirmed: Boolean,
    @SerializedName("next_payment_date")
    val nextPaymentDate: Date?,
    @SerializedName("order")
    val order: Order,
    @SerializedName("status")
    val status: SubscriptionStatus?,
    @SerializedName("subscription")
    val subscription: Subscription,
    @SerializedName("custom_parameters")
    val purchaseUserParams: PurchaseUserParamsResponse?
)
