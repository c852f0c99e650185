/*
 * Gson model of an order: an amount held as BigDecimal for exact decimal values, an id, a token
 * and a test flag that defaults to false.
 */
package ru.jalnotro.sdk.model.networkrequest

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

data class Order(
    @SerializedName("amount")
    val amount: BigDecimal,
    @SerializedName("id")
    val id: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("is_test")
    val isTest: Boolean = false,
)
