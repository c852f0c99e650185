/*
 * A suspend block that takes a CoroutineScope; invoking it ignores the scope and reports the
 * stored order id as failed.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PublicPurchaseListener
import kotlinx.coroutines.CoroutineScope

/** 验证失败时在主线程通知调用方。 */
class OrderFailedBlock(
    private val listener: PublicPurchaseListener,
    private val orderId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = listener.onPurchaseFailed(orderId)
}
