package com.renrinex.android.asdk.base

import android.app.Activity
import android.content.Context
import android.net.Uri

/**
 * A way to pay. ASDKManager creates each one by class name (no-arg constructor) from the pay
 * channel list and calls init before anything else.
 */
interface PayChannel {
    val id: Long

    fun init(id: Long, context: Context, params: PayChannelInitParams)

    fun pay(context: Context, payment: Payment, listener: PayListener)

    fun confirmPurchase(purchase: Purchase, listener: PurchaseConfirmListener)

    fun checkPurchasesNeedRecover()

    fun onOutsidePayCallback(context: Context, data: Uri)

    fun onActivityPause(activity: Activity)

    fun onActivityResume(activity: Activity)
}
