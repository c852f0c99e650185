package com.renrinex.android.asdk.core

import android.app.Application
import com.renrinex.android.asdk.base.ASDKNetworkException
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.PayChannelsNotFoundException
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.client.ClientUtils
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.net.entity.DeviceInfo
import com.renrinex.android.asdk.core.net.entity.GetPayListReq
import com.renrinex.android.asdk.core.net.entity.GetPayListRsp
import com.renrinex.android.asdk.core.net.entity.OrderInfo
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.net.service.GetPayListTask
import com.renrinex.android.asdk.core.net.service.OrderService
import com.renrinex.android.asdk.core.report.ReportHelper2
import com.renrinex.android.asdk.core.report.ReportParams
import com.renrinex.android.asdk.core.report.datong.DatongReporter2
import com.renrinex.android.asdk.core.thread.ThreadHelper
import com.renrinex.android.asdk.core.utils.ChannelHolder
import com.renrinex.android.asdk.core.utils.ConfirmScope
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

object ASDKManager : ASDKPublic {

    private val logger = Logger2("asdk", ASDKManager::class.java)

    /**
     * This must be assigned before any member reads it, or access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var app: Application

    private var initConfig: SDKInitConfig? = null
    private var appDeviceInfo: DeviceInfo? = null
    private var userId: String? = null
    private val packageNames = ArrayList<String>()
    private val channelHolder: ChannelHolder by lazy { ChannelHolder() }

    internal var hasInited: Boolean = false
    internal val startTime: Long = System.currentTimeMillis()

    var isLogining: Boolean = false
        private set
    var isStartingPay: Boolean = false
    private var isPaying: Boolean = false

    var queryOrderStatusMaxTimes: Int = 0
    var orderStatusQueryIntervals: Array<Int> = emptyArray()

    val products = HashMap<String, Product>()

    fun hasInit(): Boolean = hasInited

    fun isisPaying(): Boolean = isPaying

    // Polls the order status until it is paid or failed, or the retries run out.
    suspend fun awaitOrderResult(purchase: Purchase, reporting: ConfirmScope, listener: PublicPurchaseListener) {
        val orderId = purchase.orderId
        val productId = purchase.productId
        var i = 0
        // With queryOrderStatusMaxTimes at 0, no query is made and the listener gets
        // onPurchaseTimeout straight away.
        while (i < queryOrderStatusMaxTimes) {
            logger.debug("====pollOrderStatus=====:$orderId")
            val orderInfo: OrderInfo
            try {
                orderInfo = queryOrderInfo(orderId)
            } catch (e: ASDKNetworkException) {
                logger.error("order status query failed.", e)
                ReportHelper2.report4Status(orderId, productId, reporting, channelHolder.getChannelName(), null, e)

                // A failed query still uses up one attempt. The wait index is capped at the last
                // entry, so with intervals [1000, 2000, 5000], attempts 0 and 1 wait 1000 and 2000
                // ms, and every later attempt waits 5000 ms.
                val timeout = orderStatusQueryIntervals[if (i < orderStatusQueryIntervals.lastIndex) i else orderStatusQueryIntervals.lastIndex]
                delay(timeout.toLong())
                i++
                continue
            }

            // This is the same capping rule as on a failed query, so the last interval repeats for
            // every remaining attempt.
            val timeout = if (i < orderStatusQueryIntervals.lastIndex) orderStatusQueryIntervals[i] else orderStatusQueryIntervals.last()
            val msg = "query succeed, order.status=${orderInfo.status}"
            if (initConfig?.isDebug == true) {
                logger.debug(msg)
            }

            ReportHelper2.report4Status(orderId, productId, reporting, channelHolder.getChannelName(), orderInfo.status, null)
            when (orderInfo.status) {
                // Status 4 means success and 3 means failure. Any other status keeps polling.
                4, 3 -> {
                    // Listener callbacks always run on the main thread.
                    withContext(Dispatchers.Main) {
                        if (orderInfo.status == 4) {
                            listener.onPurchaseSucceed(purchase)
                        } else {
                            listener.onPurchaseFailed(orderId)
                        }
                    }
                    // Returning here keeps onPurchaseTimeout from also firing after a final
                    // result.
                    return
                }
                else -> {
                    logger.info("paying, retry query after ${timeout}ms")
                    delay(timeout.toLong())
                }
            }
            i++
        }

        logger.info("query order status timeout")
        withContext(context = Dispatchers.Main) {
            listener.onPurchaseTimeout(orderId)
        }
    }

    suspend fun getPayList() = suspendCancellableCoroutine<GetPayListRsp> { rspCont ->
        val service = getService()
        val request = GetPayListReq(
            getAppId(),
            System.currentTimeMillis(),
            userId,
            ClientUtils.getApkChannel(),
            appDeviceInfo ?: DeviceInfo.EMPTY,
            // Only the packages installed on this device are sent.
            packageNames.filter {
                // getPackageInfo throws when a package is not installed. Any Throwable counts as
                // not installed, so that package is dropped from the list.
                try {
                    app.packageManager.getPackageInfo(it, 0)
                    true
                } catch (ex: Throwable) {
                    false
                }
            }
        )
        // getService() must return an OrderService, or this cast throws.
        val context = (service as OrderService).context
        // The request runs on the work handler. GetPayListTask holds the continuation, and
        // getPayList stays suspended until that task resumes it.
        ThreadHelper.workHandler().post(GetPayListTask(request, context, rspCont))
    }

    suspend fun confirmPurchase(purchase: Purchase, customCallback: ConfirmScope) =
        suspendCancellableCoroutine<Unit> { cont ->
            logger.info(
                "${customCallback.name} sdk- start--confirm--- purchase: ${purchase.orderId}"
            )
            val orderId = purchase.orderId
            val payChannelId = purchase.channelId.toString()
            val params = ReportParams.fillCommon(LinkedHashMap<String, Any?>(), null)
            params["order_id"] = orderId
            params["pay_channel_id"] = payChannelId
            DatongReporter2.report("start_confirm_purchase", params)
            val channel = channelHolder.payChannels[purchase.channelId]
            if (channel == null) {
                ReportHelper2.report4ConfirmFailed(
                    purchase,
                    customCallback,
                    PayChannelsNotFoundException(purchase.channelId)
                )
                // The continuation is resumed so the caller does not hang. A missing channel is
                // reported, not thrown.
                cont.resume(Unit)
                logger.error("${customCallback.name} channel not found: ${purchase.channelId}")
            } else {
                // ConfirmCallback holds the continuation, and the coroutine stays suspended until
                // it is resumed from there.
                channel.confirmPurchase(purchase, ConfirmCallback(purchase, customCallback, cont))
            }
        }
}
