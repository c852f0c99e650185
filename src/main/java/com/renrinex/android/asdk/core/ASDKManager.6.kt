package com.renrinex.android.asdk.core

import android.content.Context
import com.renrinex.android.asdk.base.ASDKNetworkException
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.OrderAlreadyExistException
import com.renrinex.android.asdk.base.OrderCreateFailedException
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.ProductNotFoundException
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.client.ClientUtils
import com.renrinex.android.asdk.core.database.DatabaseHolder
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.net.entity.CreateOrderReq
import com.renrinex.android.asdk.core.net.entity.CreateOrderRsp
import com.renrinex.android.asdk.core.net.entity.DeviceInfo
import com.renrinex.android.asdk.core.report.ReportHelper2
import com.renrinex.android.asdk.core.report.ReportParams
import com.renrinex.android.asdk.core.report.datong.DatongReporter2
import com.renrinex.android.asdk.core.thread.ThreadHelper
import com.renrinex.android.asdk.core.utils.ChannelHolder
import com.renrinex.android.asdk.core.utils.ConfirmScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.LinkedHashMap

object ASDKManager : ASDKPublic {

    internal lateinit var logger: Logger2

    private var deviceInfo: DeviceInfo? = null

    @JvmStatic
    internal var debugMode: Boolean = false

    private lateinit var channelHolder: Lazy<ChannelHolder>

    /**
     * Runs one purchase in order: pick the channel, create the order, pay, save, then verify or
     * confirm. Every early exit reports through the listener on the main thread, except a null
     * purchase.
     */
    private suspend fun continuePurchase(
        listener: PublicPurchaseListener,
        orderId: String,
        productId: String,
        channelProductId: String?,
        activity: Context,
        payload: String
    ) {
        // 获取缓存中的payChannelId
        val payChannelId = channelHolder.value.payChannelInfo?.id
            ?: run {
                // With no cached channel info there is no id, so no order is created and only
                // onNoChannel fires.
                logger.error("No Available Payment Channel", null)
                withContext(Dispatchers.Main) { listener.onNoChannel() }
                return
            }
        val payChannel = channelHolder.value.payChannels[payChannelId]

        logger.info("Payment channel is $payChannelId")

        // The cached id may have no channel instance in payChannels. Stopping here means no server
        // order is created for a channel that cannot pay.
        if (payChannel == null) {
            logger.warn("Payment channel not found, channelId=${channelHolder.value.payChannelInfo?.id}")
            withContext(Dispatchers.Main) { listener.onChannelNotFound() }
            return
        }

        // 创建订单
        val orderRsp: CreateOrderRsp = try {
            // Absent optional fields are sent as empty strings, and missing device info falls back
            // to DeviceInfo.EMPTY.
            getService().createOrder(
                CreateOrderReq(
                    getAppId(),
                    System.currentTimeMillis(),
                    channelProductId ?: "",
                    "",
                    orderId,
                    "",
                    productId,
                    "",
                    "",
                    deviceInfo ?: DeviceInfo.EMPTY,
                    payChannelId,
                    payload,
                    ClientUtils.getApkChannel()
                )
            )
        } catch (e: Throwable) {
            logger.error("Create order failed. orderId=$orderId, prodId=$productId, channelId=$payChannelId", e)
            // Only network errors are mapped by retcode: 20001 becomes OrderAlreadyExistException
            // and 20002 becomes ProductNotFoundException. Any other failure is wrapped in
            // OrderCreateFailedException.
            val exception: Throwable = if (e is ASDKNetworkException) {
                when (e.retcode) {
                    20001 -> OrderAlreadyExistException(orderId)
                    20002 -> ProductNotFoundException(productId)
                    else -> OrderCreateFailedException(orderId, e)
                }
            } else {
                OrderCreateFailedException(orderId, e)
            }

            withContext(Dispatchers.Main) { listener.onCreateOrderFailed(exception) }

            // 上报下单结果
            val params = ReportParams.build(LinkedHashMap(), e)
            params["order_id"] = orderId
            params["product_id"] = productId
            params["pay_channel_id"] = channelHolder.value.payChannelId  //使用缓存中的payChannelId
            DatongReporter2.report("create_order_result", params)
            return
        }

        // 上报下单结果
        val params = ReportParams.build(LinkedHashMap(), null)
        params["order_id"] = orderId
        params["product_id"] = productId
        params["pay_channel_id"] = channelHolder.value.payChannelId  //使用缓存中的payChannelId
        DatongReporter2.report("create_order_result", params)

        logger.info("Create order succeed:$orderRsp")
        // 构造支付信息
        val paymentInfo = Payment(
            payChannelId,
            orderId,
            productId,
            orderRsp.prodId ?: "",
            channelProductId ?: "",
            "",
            orderRsp.payUrl,
            null,
        )

        logger.info("Start pay, payment=$paymentInfo")

        // 发起支付，获取支付结果
        val purchase: Purchase? = try {
            // Suspends until PayResultCallback resumes or fails this continuation. isStartingPay
            // is cleared before the channel's pay call.
            suspendCancellableCoroutine { coroutines ->
                isStartingPay = false
                logger.info("---start---pay-----已经选择，开始跳转支付---$isStartingPay")
                payChannel.pay(activity, paymentInfo, PayResultCallback(payChannelId, orderId, productId, coroutines, listener))
            }
        } catch (e: Throwable) {
            logger.warn("channel $payChannelId pay error:${e::class.java.name}, msg: ${e.message}.")
            ReportHelper2.reportPayError(orderId, productId, channelHolder.value.payChannelId, e)    //使用缓存中的payChannelId
            ThreadHelper.mainHandler().post { listener.onFailed(e) }
            return
        } ?: return

        //获取缓存中的verifyStatus值，不为1时走验证流程
        val needVerify = !(channelHolder.value.payChannelInfo?.let {
            it.verifyStatus == 1
        } ?: false)
        //需要验证时为1，否则为2
        val isVerified = if (needVerify) 1 else 2

        // 持久化到数据库
        try {
            // The purchase is saved before any verify or confirm step. If the save fails, neither
            // step runs.
            DatabaseHolder.insertPurchase(purchase, isVerified)
        } catch (e: Throwable) {
            ReportHelper2.reportPurchaseError(orderId, productId, payChannelId.toString(), e)
            withContext(Dispatchers.Main) { listener.onPurchaseSaveFailed(e) }
            return
        }
        logger.info("start submit. $needVerify")
        when(needVerify) {
            true -> {
                verifyAndConfirmPurchase(purchase, ConfirmScope.Normal, listener, false)
            }
            else -> {
                // Without verification, the purchase is confirmed first and then its order result
                // is awaited.
                confirmPurchase(purchase, ConfirmScope.Normal)
                awaitOrderResult(purchase, ConfirmScope.Normal, listener)
            }
        }
    }
}
