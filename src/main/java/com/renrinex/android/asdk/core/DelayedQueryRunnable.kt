/*
 * When run, it starts one verify-and-confirm pass for the purchase under ConfirmScope.Retry, which
 * reports through ASDKManager.retryListener.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.utils.ConfirmScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** 验证失败后延时再提交一次验证（Retry，只试一次）。 */
class DelayedQueryRunnable(private val purchase: Purchase) : Runnable {
    override fun run() {
        // A fresh IO scope takes the work off the thread that runs this Runnable.
        CoroutineScope(Dispatchers.IO).launch {
            ASDKManager.verifyAndConfirmPurchase(purchase, ConfirmScope.Retry, ASDKManager.retryListener, true)
        }
    }
}
