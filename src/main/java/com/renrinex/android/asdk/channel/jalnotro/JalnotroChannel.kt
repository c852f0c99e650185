/*
 * Connects the SDK's pay channel interface to the Jalnotro SDK. init checks app_id, starts the
 * Jalnotro client, registers a new-purchase listener, launches purchase recovery and subscribes to
 * activity lifecycle callbacks. pay starts a 10-second timer and hands a PaymentRequest to the
 * client. If the Jalnotro pay activity is created first, the timer is cancelled and return_code 0
 * is reported; otherwise the timer reports 1. processNewPurchase matches an incoming result to the
 * single payment kept in processingPayment, builds a Purchase and clears that state, so only one
 * payment at a time can be completed.
 */
package com.renrinex.android.asdk.channel.jalnotro

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper

import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.ChannelInitializeException
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.base.PayListener
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.report.datong.DatongReporter
import com.renrinex.android.asdk.core.thread.ThreadHelper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONObject

import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.model.SdkApiOptions

/**
 * Jalnotro 支付渠道
 */
internal class JalnotroChannel : PayChannel, ASDKPublic, Application.ActivityLifecycleCallbacks {
    private val logger = LoggerFactory.getLogger("AChannel")

    /**
     * Stays 0 until init passes the app_id check; id and both launch reports read it.
     */
    private var channelId: Long = 0
    /**
     * Set only after registerNewPurchasesListener returns without throwing, so a failed attempt
     * can be retried.
     */
    private var purchaseListenerRegistered = false
    /**
     * A later store replaces any earlier pending pair, so only the most recent payment can be
     * matched.
     */
    private var processingPayment: Pair<Payment, PayListener>? = null

    override val id: Long get() = channelId

    @Throws(ChannelInitializeException::class)
    override fun init(id: Long, context: Context, params: PayChannelInitParams) {
        val appId: String? = params.customParams["app_id"]?.toString()
        // A null or empty app_id throws before channelId or the client is touched.
        if (appId.isNullOrEmpty()) {
            // 缺失 app id，不执行初始化操作
            throw ChannelInitializeException()
        }
        channelId = id
        val sdkApiOptions = SdkApiOptions.Builder(appId)
            .setLogsUsing(params.isDebug).setAnalyticsEnable(false)// 关闭 jalnotro 数据上报
            .build()
        SdkApiClientDispatcher.init(context.applicationContext as Application, sdkApiOptions)
        // If the first registration throws, it is retried once 100 ms later on the main looper and
        // that result is ignored; pay tries once more.
        if (!registerPurchaseListener()) {
            Handler(Looper.getMainLooper()).postDelayed({
                registerPurchaseListener()
            }, 100)
        }
        checkPurchasesNeedRecover()
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(this)
    }

    private fun registerPurchaseListener(): Boolean {
        if (purchaseListenerRegistered) {
            return true
        }
        return try {
            SdkApiClientDispatcher.get().registerNewPurchasesListener(NewPurchasesListener(this))
            purchaseListenerRegistered = true
            true
        } catch (tr: Exception) {
            tr.printStackTrace()
            false
        }
    }

    override fun checkPurchasesNeedRecover() {
        // Each call starts a new IO scope that is not tied to any lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            recoverPurchases()
        }
    }

    /**
     * The caller stays suspended until queryConfirmStatus resumes the continuation or the caller
     * is cancelled.
     */
    internal suspend fun isPurchaseConfirmed(purchase: Purchase): Boolean =
        suspendCancellableCoroutine { continuation ->
            CoroutineScope(Dispatchers.IO).launch {
                queryConfirmStatus(purchase, continuation)
            }
        }

    // 仅处理与当前支付中订单匹配的新购买
    internal fun processNewPurchase(result: NewPurchaseResult) {
        // Other result types return early and leave the pending payment in place.
        if (result !is NewPurchaseResult.Success) {
            return
        }
        val (payment, listener) = processingPayment ?: return
        if (payment.orderId != result.purchaseUserParams?.obfuscatedAccountId) {
            logger.debug("order not match, skip")
            return
        }
        logger.debug("order id matched")
        val extraData = JSONObject()
        extraData.put("orderId", result.orderId)
        extraData.put("orderToken", result.orderToken)
        extraData.put("token", result.token)
        extraData.put("count", result.count)
        extraData.put("isTest", result.isTest)
        extraData.put("productId", result.productId)
        extraData.put("productGuid", result.productGuid)
        extraData.put("productType", result.productType)
        // The nested object is added only when user params exist, so consumers must handle its
        // absence.
        if (result.purchaseUserParams != null) {
            val userParams = JSONObject()
            userParams.put("obfuscatedAccountId", result.purchaseUserParams?.obfuscatedAccountId)
            userParams.put("obfuscatedProfileId", result.purchaseUserParams?.obfuscatedProfileId)
            extraData.put("purchaseUserParams", userParams)
        }
        // token takes orderToken, and channelOrderId takes the Jalnotro orderId. The full raw
        // result is kept as JSON in channelExtraData.
        val purchase = Purchase(
            payment.orderId,
            payment.productId,
            payment.userId,
            payment.price,
            result.orderToken,
            payment.channelId,
            result.orderId,
            channelExtraData = extraData.toString(),
            createTime = System.currentTimeMillis()
        )
        // The listener runs before the pending state is cleared, so if onPaySucceed throws,
        // processingPayment stays set.
        listener.onPaySucceed(purchase)
        processingPayment = null
    }

    internal fun storeProcessingPaymentInfo(payment: Payment, listener: PayListener) {
        processingPayment = payment to listener
    }

    internal fun removeProcessingPaymentInfo(orderId: String) {
        processingPayment = null
    }

    override fun pay(context: Context, payment: Payment, listener: PayListener) {
        registerPurchaseListener()
        payStartTime = System.currentTimeMillis()
        logger.info("start pay")
        // For example, pay at t=0 with no pay activity: at 10000 ms this reports return_code "1"
        // with cost_time of about 10000 and nulls itself.
        timeoutTask = Runnable {
            timeoutTask = null
            val id = this.id
            val costTime = System.currentTimeMillis() - payStartTime
            DatongReporter.report(
                "channel_pay_page_launch_result",
                mutableMapOf<String, Any>("return_code" to "1", "pay_channel_id" to id, "cost_time" to costTime)
            )
        }
        // The runnable is kept in timeoutTask so onActivityCreated can remove the same instance
        // from the main handler.
        ThreadHelper.mainHandler().postDelayed(timeoutTask!!, 10000)
        // PaymentRequest receives this channel and the listener, so the payment request itself is
        // carried out there.
        SdkApiClientDispatcher.get().requestClient(PaymentRequest(this, payment, listener))
    }

    override fun confirmPurchase(purchase: Purchase, listener: PurchaseConfirmListener) {
        // PurchaseConfirmRequest carries out the confirmation and reports through the listener.
        SdkApiClientDispatcher.get().requestClient(PurchaseConfirmRequest(listener, this, purchase))
    }

    override fun onOutsidePayCallback(context: Context, data: Uri) = Unit

    //region track pay lifecycle

    private var payStartTime: Long = 0
    private var timeoutTask: Runnable? = null
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // The Jalnotro pay page is recognised by class name. If it opens while the timeout is
        // pending, cancel the timeout and report return_code 0.
        if (activity.javaClass.name == "ru.jalnotro.sdk.presentation.PayActivity") {
            // A null timeoutTask means no pay is pending or the timeout already fired, so a late
            // pay activity reports nothing. For example, the activity created at 2500 ms reports
            // return_code "0" with cost_time 2500.
            timeoutTask?.let {
                ThreadHelper.mainHandler().removeCallbacks(it)
                timeoutTask = null
                val id = this.id
                val costTime = System.currentTimeMillis() - payStartTime
                DatongReporter.report(
                    "channel_pay_page_launch_result",
                    mutableMapOf<String, Any>("return_code" to "0", "pay_channel_id" to id, "cost_time" to costTime)
                )
            }
        }
    }

    override fun onActivityDestroyed(activity: Activity) = Unit

    override fun onActivityPaused(activity: Activity) = Unit

    override fun onActivityResumed(activity: Activity) = Unit

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

    override fun onActivityStarted(activity: Activity) = Unit

    override fun onActivityStopped(activity: Activity) = Unit

    override fun onActivityPause(activity: Activity) = Unit

    override fun onActivityResume(activity: Activity) = Unit

    //endregion

    companion object
}
