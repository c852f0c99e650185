/*
 * Implements a payment channel that opens the order's pay URL in an in-app WebView, a half-screen
 * WebView or an external browser, and then settles the outcome. A pay call stores the payment and
 * listener and resets the two flags. The result then arrives either as a callback URI through
 * onOutsidePayCallback or, when the host activity resumes without one, through the result dialog.
 * Both paths query the backend order status. Success and failure report to the listener and clear
 * all per-payment state, so the next pay starts clean.
 */
package com.renrinex.android.asdk.channel.web

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.renrinex.android.asdk.channel.web.jsbridge.ApJsApi
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.OrderNotFoundException
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.base.PayListener
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.base.PaymentChannelInternalError
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.PayResultCallback
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.log.LogHelper
import com.renrinex.android.asdk.core.manager.AppConfigHolder
import com.renrinex.android.asdk.core.manager.LocaleManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException

@Suppress("unused")
class WebChannel : PayChannel, ASDKPublic {

    private var channelId: Long = 0
    /**
     * The payment in progress; null means none, and every callback or dialog path checks it or
     * reads through it.
     */
    private var payment: Payment? = null
    private var listener: PayListener? = null
    /**
     * Set only when onActivityResume opens the dialog, and cleared only when the payment ends, so
     * resuming does not stack dialogs.
     */
    private var resultDialogShowing: Boolean = false
    /**
     * The first accepted callback URI sets this, which blocks later callbacks and the resume
     * dialog until the payment ends.
     */
    private var callbackHandled: Boolean = false
    /**
     * 支付页打开方式："1" 内置浏览器，"2" 半屏页面，其他为外部浏览器
     */
    private var payMode = "0"

    companion object {
        const val COMMON_STATUS_CANCELED = "canceled"
        const val COMMON_STATUS_SUCCEED = "succeed"

        /** Package name the callback scheme is built from in place of the app's own; null uses the app's. */
        @JvmField
        var DEBUG_PACKAGE_NAME_NAME: String? = null
    }

    override fun init(id: Long, context: Context, params: PayChannelInitParams) {
        channelId = id
        // The map value goes through a string template, so a missing key becomes "null" and
        // selects the external browser.
        payMode = "${params.customParams["useInnerBrowser"]}"
    }

    override val id: Long
        get() = channelId

    override fun checkPurchasesNeedRecover() {
        // 无需实现
    }

    override fun confirmPurchase(purchase: Purchase, listener: PurchaseConfirmListener) {
        listener.onSucceed(purchase.orderId)
    }

    @Throws(JSONException::class)
    override fun pay(context: Context, payment: Payment, listener: PayListener) {
        val logger = LogHelper.logger
        logger.info("---start---pay----" + ASDKManager.isStartingPay + ", pay-url:" + payment.payUrl)
        // A null URL fails straight away through the listener, and no state is stored.
        if (payment.payUrl == null) {
            (listener as PayResultCallback).onFailed(Exception("pay url is empty"))
            return
        }
        this.payment = payment
        // The flags from any earlier payment are cleared before this one starts.
        this.callbackHandled = false
        this.resultDialogShowing = false
        this.listener = listener
        val payUrl = checkNotNull(payment.payUrl)
        // A pay URL that looks like a JSON object forces the half-screen page and fills the shared
        // bridge object with the order details.
        if (payUrl.startsWith("{\"") and payUrl.endsWith("\"}")) {
            payMode = "2"
            val paymentJson = ApJsApi.paymentJson
            paymentJson.put("pay_url", payment.payUrl)
            paymentJson.put("channelId", payment.channelId)
            paymentJson.put("orderId", payment.orderId)
            paymentJson.put("productId", payment.productId)
            paymentJson.put("channelProductId", payment.channelProductId)
            paymentJson.put("userId", payment.userId)
            paymentJson.put("language", LocaleManager.getLanguage(AppConfigHolder.getLocale()))
            paymentJson.put("country", AppConfigHolder.getLocale().country)
            paymentJson.put("customData", payment.customData)
            payment.setAdyenPayUrl()
            val products = ASDKManager.products
            // If the product is unknown, the payment fails and no page is opened, even though the
            // order fields have already been put into the JSON.
            if (products == null || !products.containsKey(payment.productId)) {
                onPayFailed(Exception("product id error:" + payment.productId))
                return
            }
            val product = products[payment.productId]
            // A product that maps to null gives price 0 and an empty unit.
            paymentJson.put("price", product?.price ?: 0)
            paymentJson.put("unit", product?.unit ?: "")
            logger.info("---start---pay----adyen, pay-url:" + ApJsApi.paymentJson)
        }

        // Dispatches on payMode: "1" opens the in-app page, "2" opens the half-screen page, and
        // anything else opens the external browser.
        if (payMode == "1") {
            val intent = Intent(context, PayWebViewActivity::class.java)
            intent.data = Uri.parse(payment.payUrl)
            // A context other than an Activity cannot start an activity without NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } else if (payMode == "2") {
            val intent = Intent(context, PayWebViewHalfScreenActivity::class.java)
            intent.data = Uri.parse(payment.payUrl)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        } else {
            // NEW_TASK is always added here, because the context may not be an Activity and the
            // browser is another app.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(payUrl)).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    override fun onOutsidePayCallback(context: Context, data: Uri) {
        // A callback with no pending payment is ignored.
        if (payment == null) {
            return
        }
        // Only URIs whose scheme is the package name (DEBUG_PACKAGE_NAME_NAME when set) plus
        // ".asdkcallback" are accepted. For package com.example.game that is
        // com.example.game.asdkcallback.
        if (data.scheme != (DEBUG_PACKAGE_NAME_NAME ?: context.packageName) + ".asdkcallback") {
            return
        }
        // A second callback for the same payment is dropped.
        if (callbackHandled) {
            return
        }
        // For host payermax, status CLOSED means the user cancelled, and any other status goes to
        // the backend query.
        if ("payermax" == data.host) {
            if ("CLOSED" == data.getQueryParameter("status")) {
                callbackHandled = true
                // closed
                onPayFailed(PaymentCanceledException(payment?.orderId ?: "", null))
            } else {
                callbackHandled = true
                queryPayResult(context)
            }
        } else if ("common" == data.host) {
            // For host common, status canceled means cancelled, and any other status is queried.
            if (COMMON_STATUS_CANCELED == data.getQueryParameter("status")) {
                callbackHandled = true
                // closed
                onPayFailed(PaymentCanceledException(payment?.orderId ?: "", null))
            } else {
                callbackHandled = true
                queryPayResult(context)
            }
        } else {
            // Callbacks on any other host are queried as well.
            callbackHandled = true
            queryPayResult(context)
        }
    }

    fun queryPayResult(context: Context) {
        val pm = payment
        // Without a stored payment, the query fails at once with OrderNotFoundException.
        if (pm == null) {
            onPayFailed(OrderNotFoundException("null"))
            return
        }
        // Each call makes a new main-thread scope that no activity lifecycle cancels.
        CoroutineScope(Dispatchers.Main).launch {
            queryPayResultInScope(context, this@WebChannel, pm)
        }
    }

    /**
     * Asks the backend for the order: paid (status 4) succeeds, failed (3) fails, and anything
     * else, or a failed query, asks the user through the result dialog.
     */
    private suspend fun queryPayResultInScope(context: Context, channel: WebChannel, payment: Payment) {
        // A thrown query is logged and treated as an unknown status, which leads to the dialog.
        val status = try {
            withContext(Dispatchers.IO) { ASDKManager.queryOrderInfo(payment.orderId) }.status
        } catch (e: Throwable) {
            LogHelper.logger.warn("query pay result failed, orderId:${payment.orderId}, $e")
            null
        }
        // Status 4 succeeds and 3 fails. Any other status, such as 1 or null, opens the dialog,
        // but only when the context is an Activity; otherwise the payment stays pending.
        when (status) {
            4 -> channel.onPaySucceed()
            3 -> channel.onPayFailed(PaymentChannelInternalError(channelId, Exception("order failed: ${payment.orderId}")))
            else -> if (context is Activity) channel.showResultDialog(context)
        }
    }

    /**
     * Builds the Purchase from the stored payment, using empty or zero fields where it is missing,
     * then clears all per-payment state even when there is no listener.
     */
    private fun onPaySucceed() {
        val callback = listener
        if (callback != null) {
            val purchase = Purchase(
                payment?.orderId ?: "",
                payment?.productId ?: "",
                payment?.userId ?: "",
                payment?.price ?: "",
                "",
                payment?.channelId ?: 0L,
                "",
                1,
                channelExtraData = null,
                createTime = System.currentTimeMillis()
            )
            (callback as PayResultCallback).onSucceed(purchase)
        }
        listener = null
        payment = null
        resultDialogShowing = false
        callbackHandled = false
    }

    /**
     * Reports the error if a listener is present, then clears the same state that success clears.
     */
    fun onPayFailed(e: Throwable) {
        listener?.let { (it as PayResultCallback).onFailed(e) }
        payment = null
        listener = null
        resultDialogShowing = false
        callbackHandled = false
    }

    /**
     * 显示支付结果弹窗
     */
    fun showResultDialog(activity: Activity) {
        // The activity and payment checks keep the dialog from opening on a closing screen or
        // after the payment has ended.
        if (activity.isFinishing) {
            return
        }
        if (payment == null) {
            return
        }
        // Yes queries the order again, and No moves to the give-up prompt. The dialog cannot be
        // dismissed, so the user must choose one.
        AlertDialog.Builder(activity)
            .setTitle(R.string.web_channel_result_dialog_title)
            .setMessage(R.string.web_channel_result_dialog_content)
            .setPositiveButton(R.string.yes) { _, _ ->
                queryPayResult(activity)
            }
            .setNegativeButton(R.string.no) { _, _ ->
                showGiveUpDialog(activity)
            }
            .setCancelable(false)
            .show().setCanceledOnTouchOutside(false)
    }

    /**
     * 显示放弃支付确认弹窗
     */
    fun showGiveUpDialog(activity: Activity) {
        if (activity.isFinishing) {
            return
        }
        // Yes cancels the payment, and No returns to the result dialog, so the two prompts
        // alternate until a choice ends the payment.
        val dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.web_channel_give_up_dialog_title)
            .setMessage(R.string.web_channel_give_up_dialog_content)
            .setPositiveButton(R.string.yes) { _, _ ->
                onPayFailed(PaymentCanceledException(payment?.orderId ?: "", null))
            }
            .setNegativeButton(R.string.no) { _, _ ->
                showResultDialog(activity)
            }
            .show()
        // Together with setCancelable(false), this keeps back presses and outside taps from
        // closing the dialog without a choice.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
    }

    override fun onActivityPause(activity: Activity) {
        LogHelper.logger.info("---DialogActivityTag----start---pay-----onActivityPause-" + ASDKManager.isStartingPay)
    }

    override fun onActivityResume(activity: Activity) {
        LogHelper.logger.info("---DialogActivityTag----start---pay-----onActivityResume-" + ASDKManager.isStartingPay)
        // The dialog opens only when no pay is starting, none is already shown, and no callback
        // was handled. With no pending payment, showResultDialog returns early, but the flag stays
        // set until the next pay resets it.
        if (!ASDKManager.isStartingPay && !resultDialogShowing && !callbackHandled) {
            resultDialogShowing = true
            showResultDialog(activity)
        }
    }

}
