/*
 * Turns a channel's PayListener calls into the result of a suspended pay step: success resumes it
 * with the Purchase, and failure makes the awaiting call throw the channel's error.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PayListener
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * 渠道支付结果回调：以渠道返回的 Purchase 或失败恢复等待中的支付流程。
 */
class PayResultCallback(
    private val payChannelId: Long,
    private val orderId: String,
    private val productId: String,
    private val cont: CancellableContinuation<Purchase?>,
    private val listener: PublicPurchaseListener
) : PayListener {

    override fun onPaySucceed(purchase: Purchase) {
        ASDKManager.logger.info("channel $payChannelId pay succeed, orderId: $orderId, productId: $productId")
        // isActive makes the first result win; a later call, or one that arrives after
        // cancellation, is only logged.
        if (cont.isActive) cont.resume(purchase)
    }

    override fun onPayFailed(e: Throwable) {
        ASDKManager.logger.info("channel $payChannelId pay failed, orderId: $orderId, ${e.message}")
        if (cont.isActive) cont.resumeWithException(e)
    }

    /**
     * These alternate names forward to onPaySucceed and onPayFailed.
     */
    fun onSucceed(purchase: Purchase) = onPaySucceed(purchase)

    fun onPaySucceeded(purchase: Purchase) = onPaySucceed(purchase)

    fun onFailed(e: Throwable) = onPayFailed(e)
}
