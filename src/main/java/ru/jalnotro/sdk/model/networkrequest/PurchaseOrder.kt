/*
 * Gson model like Order but without an amount, holding an id, a token and a test flag that
 * defaults to false.
 */
package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName

data class PurchaseOrder(
    @SerializedName("id")
    val id: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("is_test")
    val isTest: Boolean = false,
)
