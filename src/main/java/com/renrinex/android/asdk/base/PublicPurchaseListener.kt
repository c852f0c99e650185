package com.renrinex.android.asdk.base

/**
 * Result of ASDKManager.purchaseProduct. Implementers override onSucceed and onFailed; the other
 * calls the SDK makes end in one of the two.
 */
interface PublicPurchaseListener {
    fun onSucceed(orderId: String)

    fun onFailed(error: Throwable)

    fun purchaseFailure(orderId: String, error: Throwable) = onFailed(error)

    fun onNoChannel() = onFailed(NoAvailablePaymentChannelException)

    fun onChannelNotFound() = onFailed(NoAvailablePaymentChannelException)

    fun onCreateOrderFailed(error: Throwable) = onFailed(error)

    fun onPurchaseSaveFailed(error: Throwable) = onFailed(error)

    fun onPurchaseSucceed(purchase: Purchase) = onSucceed(purchase.orderId)

    fun onPurchaseFailed(orderId: String) = onFailed(ASDKException("Purchase failed, orderId=$orderId", null))

    fun onPurchaseTimeout(orderId: String) = onFailed(ASDKException("Purchase result timed out, orderId=$orderId", null))
}
