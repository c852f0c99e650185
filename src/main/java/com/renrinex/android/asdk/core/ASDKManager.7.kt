package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.database.DatabaseHolder
import com.renrinex.android.asdk.core.net.entity.VerifyReq
import com.renrinex.android.asdk.core.net.service.OrderService
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import com.renrinex.android.asdk.core.report.ReportParams
import com.renrinex.android.asdk.core.report.datong.DatongReporter2
import com.renrinex.android.asdk.core.utils.ConfirmScope
import java.util.LinkedHashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

object ASDKManager : ASDKPublic {
    /**
     * Confirms and verifies an order with retries and reports each attempt,
     * then either queries the order status or notifies the listener.
     */
    suspend fun verifyAndConfirmPurchase(
        purchase: Purchase,
        scope: ConfirmScope,
        listener: PublicPurchaseListener,
        queryOrderStatusLocal: Boolean,
    ) {
        val orderIdLocal = purchase.orderId
        val productIdLocal = purchase.productId
        logger.info("${scope.name}, submit order token to verify. id=${orderIdLocal}")
        var verified = false
        // With queryOrderStatusLocal set, only one confirm-and-verify attempt is made; otherwise
        // up to three.
        val maxAttempt = if (queryOrderStatusLocal) 1 else 3
        for (index in 0 until maxAttempt) {
            try {
                logger.info("${scope.name} start--confirm---: ${purchase.orderId}")
                // Confirm runs before verify on every attempt and always with the Normal scope. If
                // confirm throws, verify is skipped and the attempt counts as failed.
                confirmPurchase(purchase, ConfirmScope.Normal)
                logger.info("${scope.name} start--verify---: ${purchase.orderId},${Thread.currentThread().name}")
                (getService() as OrderService).verify(
                    VerifyReq(
                        orderIdLocal,
                        purchase.channelOrderId,
                        purchase.token,
                        purchase.channelExtraData ?: "",
                    )
                ).also {
                    val reportChannelLocal = channelHolder.value.payChannelId()
                    val params = ReportParams.build(LinkedHashMap(), null)
                    params["order_id"] = orderIdLocal
                    params["product_id"] = productIdLocal
                    params["source"] = scope.name
                    params["pay_channel_id"] = reportChannelLocal
                    params["channel_order_Id"] = purchase.channelOrderId
                    DatongReporter2.report("verify_start_result", params)
                }
                // This is set before saving, so if save throws, the catch reports a failure and
                // retries, yet the order still ends as verified.
                verified = true
                DatabaseHolder.instance.save(purchase)
                break
            } catch (t: Throwable) {
                logger.error("${scope.name}, Order verify failed.", t)
                val reportChannelLocal = channelHolder.value.payChannelId()
                // The failure report uses the same event name as a success, told apart by the
                // throwable passed here.
                val params = ReportParams.build(LinkedHashMap(), t)
                params["order_id"] = orderIdLocal
                params["product_id"] = productIdLocal
                params["source"] = scope.name
                params["pay_channel_id"] = reportChannelLocal
                params["channel_order_Id"] = purchase.channelOrderId
                DatongReporter2.report("verify_start_result", params)
                // The index is capped at the last entry, so attempts beyond the size of
                // retryDelays reuse the final delay. The wait also runs after the last failed
                // attempt, before giving up.
                val delayTime = retryDelays[index.coerceAtMost(retryDelays.lastIndex)]
                delay(delayTime.toLong())
            }
        }
        if (!verified) {
            // verify failed after all attempts.
            logger.info("order verify failed.")
            // notify verify failed
            withContext(Dispatchers.Main, block = OrderFailedBlock(listener, orderIdLocal))
            // Only the Normal scope schedules the 60-second follow-up check; other scopes end
            // after the failure callback.
            if (scope == ConfirmScope.Normal) {
                // normal scope: post a delayed check after 60s
                mainHandler.postDelayed(
                    DelayedQueryRunnable(purchase = purchase), 60 * 1000L
                )
            }
        } else {
            // verify succeed
            logger.info("order verify succeed. start query payment status")
            // The status query needs both the Normal scope and the remote flag equal to "1";
            // otherwise success is reported at once.
            if (scope == ConfirmScope.Normal && RainbowConfig.getCachedValue("queryOrderStatus") == "1") {
                // query pay status after a successful verify
                delay(activeTimeouts.first().toLong())
                awaitOrderResult(purchase, ConfirmScope.Normal, listener)
            } else {
                // status query not enabled, notify the listener directly
                withContext(Dispatchers.Main, block = SuccessNotifyBlock(listener, purchase))
            }
        }
    }

}
