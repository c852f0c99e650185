/*
 * Request body asking for products by id under one pay channel.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Neither field has a default, so both must be given; prodId is written as a JSON array under
 * prod_id.
 */
@Serializable
internal data class GetProductReq(
    /**
     * 商品id列表
     */
    @SerialName("prod_id")
    val prodId: List<String>,
    /**
     * 支付渠道id
     */
    @SerialName("pay_channel_id")
    val payChannelId: Long,
)
