package com.renrinex.android.asdk.base

import com.renrinex.android.asdk.core.utils.DateFormats

/**
 * status and confirmStatus default to 0 when a caller omits them, as the Jalnotro channel does.
 */
class Purchase(
    val orderId: String,
    val productId: String,
    val userId: String,
    val price: String,
    val token: String,
    val channelId: Long,
    val channelOrderId: String,
    val status: Int = 0,
    val confirmStatus: Int = 0,
    val channelExtraData: String?,
    val createTime: Long
) : ASDKPublic {

    companion object {}

    /**
     * createTime is epoch milliseconds. status and confirmStatus are not printed.
     */
    override fun toString(): String =
        "${DateFormats.dateFormat.get().format(createTime)}\nproductId:$productId, price:$price\nuserId:$userId\ntoken:$token\nchannelOrderId:${channelOrderId}\nchannelExtraData:$channelExtraData"
}
