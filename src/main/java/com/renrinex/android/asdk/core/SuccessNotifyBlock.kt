/*
 * A suspend block that takes a CoroutineScope; invoking it ignores the scope and hands the stored
 * purchase to onPurchaseSucceed.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import kotlinx.coroutines.CoroutineScope

/** 验证成功（无需查询支付状态）时在主线程通知调用方。 */
class SuccessNotifyBlock(
    private val listener: PublicPurchaseListener,
    private val purchase: Purchase
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = listener.onPurchaseSucceed(purchase)
}
