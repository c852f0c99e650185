/*
 * Reports a confirm outcome: the confirmed order's id, or the failure's cause.
 */
package com.renrinex.android.asdk.base

/**
 * Result of PayChannel.confirmPurchase.
 */
interface PurchaseConfirmListener {
    fun onSucceed(orderId: String)

    fun onFailed(error: Throwable)
}
