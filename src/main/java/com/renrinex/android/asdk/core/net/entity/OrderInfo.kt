/*
 * Holds an order record decoded from JSON by kotlinx.serialization, with snake_case keys mapped
 * onto properties.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * order_id and status have no defaults, so JSON lacking either fails to decode; the other missing
 * keys become empty or zero.
 */
@Serializable
data class OrderInfo(
    @SerialName("order_id")
    val orderId: String,
    val status: Int,
    @SerialName("verify_status")
    val verifyStatus: Int = 0,
    @SerialName("deliver_status")
    val deliverStatus: Int = 0,
    @SerialName("user_id")
    val userId: String = "",
    @SerialName("prod_id")
    val productId: String = ""
)
