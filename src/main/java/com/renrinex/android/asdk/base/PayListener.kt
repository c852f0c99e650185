/*
 * Receives a payment's outcome; an unoverridden cancellation reaches onPayFailed with its
 * exception.
 */
package com.renrinex.android.asdk.base

/**
 * Result of PayChannel.pay.
 */
interface PayListener {
    fun onPaySucceed(purchase: Purchase)

    fun onPayFailed(error: Throwable)

    fun onPayCanceled(error: PaymentCanceledException) = onPayFailed(error)
}
