/*
 * Holds the id and token Gson reads from an order response, plus the is_test flag.
 */
package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName

internal data class PurchaseOrderResponse(
    @SerializedName("id") val id: String,
    @SerializedName("token") val token: String,
    @SerializedName("is_test") val isTest: Boolean = false
)
