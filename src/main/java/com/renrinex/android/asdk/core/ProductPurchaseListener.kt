/*
 * Wraps a caller's PublicPurchaseListener and adds SDK bookkeeping to each purchase result. The
 * wrapped listener is told first. The result is then logged and reported, the dialog is closed and
 * the selected pay channel checks for purchases that need recovery. Finally
 * ASDKManager.excludedOrderId is reset to empty.
 */
package com.renrinex.android.asdk.core

import android.content.Context

import com.renrinex.android.asdk.base.PublicPurchaseListener

import ru.rustore.sdk.core.exception.RuStoreNotInstalledException

class ProductPurchaseListener(
    private val context: Context,
    private val productId: String,
    private val channelName: String,
    private val listener: PublicPurchaseListener
) : PublicPurchaseListener {

    /**
     * 支付失败
     */
    override fun onFailed(error: Throwable) {
        // Only the direct cause is checked, not the error itself or any deeper cause.
        if (error.cause is RuStoreNotInstalledException) {
            ASDKManager.showRuStoreNotInstalledDialog(context)
        }
        listener.onFailed(error)
        ASDKManager.logger.info("purchase error ${error::class.java.name} ${error.message}.")
        DialogLauncher.closeDialog()
        ASDKManager.reportError(channelName, productId, error)
        // 检查当前支付渠道中需要恢复的订单
        ASDKManager.channelHolder.selectedChannelInfo?.let {
            ASDKManager.channelHolder.payChannels[it.id]?.checkPurchasesNeedRecover()
        }
        // Cleared last, after the recovery check has run.
        ASDKManager.excludedOrderId = ""
    }

    override fun onSucceed(orderId: String) {
        listener.onSucceed(orderId)
        ASDKManager.reportSuccess(orderId, productId, emptyList())
        ASDKManager.logger.info("purchase success ${orderId}.")
        DialogLauncher.closeDialog()
        ASDKManager.channelHolder.selectedChannelInfo?.let {
            ASDKManager.channelHolder.payChannels[it.id]?.checkPurchasesNeedRecover()
        }
        ASDKManager.excludedOrderId = ""
    }
}
