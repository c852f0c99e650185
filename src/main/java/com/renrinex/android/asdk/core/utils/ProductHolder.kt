package com.renrinex.android.asdk.core.utils

import com.renrinex.android.asdk.base.ASDKNetworkException
import com.renrinex.android.asdk.core.net.entity.GetProductReq
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.net.service.OrderService

/** Looks one product up on the backend. */
class ProductHolder {
    /** The product as the given channel sells it, or null when the backend has none or fails. */
    suspend fun fetchProduct(productId: String, channelId: Long): Product? = try {
        OrderService().getProducts(GetProductReq(listOf(productId), channelId)).products?.get(productId)
    } catch (e: ASDKNetworkException) {
        null
    }
}
