/*
 * Connects the SDK's payment-channel interface to the RuStore pay client. init checks and extracts
 * an app_id, attaches a RuStorePayContentProvider with it, stores the client in the companion,
 * scans for unconfirmed purchases and then registers for activity lifecycle events. pay starts a
 * two-step purchase and turns the result into a Purchase for the listener, keeping the order id
 * meanwhile so the recovery scan skips it; confirmPurchase later confirms by the purchase id held
 * in token. Recovery and payment build the same channelExtraData keys, partly from fields parsed
 * out of a purchase's toString text. init must run before confirmPurchase, which fails at once
 * while the companion client is null.
 */
package com.renrinex.android.asdk.channel.rustore

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ProviderInfo
import android.net.Uri
import android.os.Bundle
import com.tencent.tddiag.util.RequestUtil
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.ChannelInitializeException
import com.renrinex.android.asdk.base.InitContextCheckException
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
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.report.datong.DatongReporter
import org.json.JSONObject
import ru.rustore.sdk.pay.RuStorePayClient
import ru.rustore.sdk.pay.RuStorePayContentProvider
import ru.rustore.sdk.pay.model.OrderId
import ru.rustore.sdk.pay.model.PreferredPurchaseType
import ru.rustore.sdk.pay.model.ProductId
import ru.rustore.sdk.pay.model.ProductPurchaseParams
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.RuStorePaymentException
import java.util.regex.Pattern

/**
 * Acts both as the channel and as its own lifecycle observer, since init registers this instance
 * on the Application.
 */
class RustoreChannel : PayChannel, ASDKPublic, Application.ActivityLifecycleCallbacks {
    private val logger = LoggerFactory.getLogger("RuStoreChannelTag")
    /**
     * Carries a store failure message as a plain Exception so it can be wrapped in a
     * PaymentChannelInternalError.
     */
    class RCCommonError(private val msg: String) : Exception(msg) {
    }
    companion object {
        const val SDK_TYPE_KEY = "internal_config_key"
        const val SDK_PAY_SCHEME_KEY= "sdk_pay_scheme_value"
        const val CONSOLE_APP_ID_KEY = "console_app_id_value"
        /**
         * Shared by every instance; init sets it and confirmPurchase only checks it for null, then
         * uses getInstance() itself.
         */
        var billingClientRu: RuStorePayClient? = null

    }

    /**
     * Stays 0 until init gets past the app_id check; the id property and recovered purchases read
     * it.
     */
    private var channelId: Long = 0
    /**
     * Order id of the payment pay has in flight, empty when none. It is set when pay starts and
     * cleared only on success, so after a failed pay the recovery scan keeps skipping that order
     * until the next pay call replaces it.
     */
    private var currentOrderId: String = ""

    /**
     * Collects name=Type(value='x') pairs from text. For example
     * "productId=ProductId(value='coins'), orderId=OrderId(value='o1')" gives productId to coins
     * and orderId to o1. Text in any other shape, such as sandbox='true', adds nothing, a repeated
     * name keeps its last match, and empty input gives an empty map.
     */
    fun extractAllFields(input: String): Map<String, String> {
        val fieldMap = mutableMapOf<String, String>()
        val regex = Pattern.compile("(\\w+)=([^=,(]+)\\(value='([^']*)'\\)")
        val matcher = regex.matcher(input)

        while (matcher.find()) {
            val fieldName = matcher.group(1)
            val value = matcher.group(3)
            fieldMap[fieldName] = value
        }
        return fieldMap
    }

    /**
     * Null when the field is absent; the whole string is parsed again on every call.
     */
    fun extractField(input: String, fieldName: String): String? {
        val fields = extractAllFields(input)
        return fields[fieldName]
    }

    /**
     * Fetches consumable purchases asynchronously and passes the paid ones that are not in flight
     * to ASDKManager.tryRecoverPurchases; init calls it after the client is set up.
     */
    override fun checkPurchasesNeedRecover() {
        val purchaseInteractor = RuStorePayClient.getInstance().purchaseInteractor
        val productType = ProductType.CONSUMABLE_PRODUCT
        purchaseInteractor.getPurchases(productType)
            .addOnSuccessListener {
                logger.debug("---------" + it.size)
                // A purchase whose orderId equals currentOrderId is left to pay's own listener, so
                // it is not also recovered. A purchase with a null orderId never matches and is
                // kept.
                val unconfirmedPurchases = it
                    .filterNot { it.orderId?.value == this.currentOrderId }
                    .mapNotNull {
                        // The product id is not read from a property but parsed from the
                        // purchase's toString text, so it is null if that text lacks the
                        // productId=...(value='...') shape.
                        val productId = extractField(it.toString(), "productId")
                        val sandbox = try {
                            // Gives "true" only when the text contains sandbox='true', otherwise
                            // an empty string.
                            if (it.toString().contains("sandbox='true'")) "true" else ""
                        } catch (e: Throwable) {
                            e.printStackTrace()
                            ""
                        }
                        logger.debug("---purchase------ productId : $productId ,$it, sandbox: ${sandbox}")
                        // Only paid purchases are handed over for recovery
                        if (it.status.toString() != "PAID") {
                            return@mapNotNull null
                        }
                        // Recovered purchases get status 0 and empty userId and price, unlike the
                        // status 1 that pay sets. token and channelOrderId use the same store
                        // fields as pay, so confirmPurchase handles both alike.
                        return@mapNotNull Purchase(
                            orderId = it.orderId?.value ?: "",
                            productId = productId ?: "",
                            userId = "",
                            price = "",
                            token = it.purchaseId.value,
                            channelOrderId = it.invoiceId.value,
                            channelId = id,
                            status = 0,
                            channelExtraData = JSONObject().apply {
                                put("orderId", it.orderId?.value)
                                put("invoiceId", it.invoiceId.value)
                                put("productId", extractField(it.toString(), "productId"))
                                put("purchaseId", it.purchaseId.value)
                                // subscriptionToken repeats the invoiceId, the same as in pay.
                                put("subscriptionToken", it.invoiceId.value)
                                put("sandbox", sandbox)
                            }.toString(),
                            createTime = System.currentTimeMillis()
                        )
                    }
                logger.debug("---purchase------ unconfirmedPurchases : ${unconfirmedPurchases.size}")
                // tryRecoverPurchases is not called when nothing is left after filtering.
                if (unconfirmedPurchases.isNotEmpty()) {
                    ASDKManager.tryRecoverPurchases(this, unconfirmedPurchases)
                }
            }
            .addOnFailureListener {
                // A failed fetch is only logged; nothing here retries it.
                logger.debug("-----getPurchases----fail----" + it.message)
            }
    }

    /**
     * Throws ChannelInitializeException before any state changes when customParams has no
     * non-empty app_id, so channelId keeps its old value in that case.
     */
    @Throws(ChannelInitializeException::class, InitContextCheckException::class)
    override fun init(id: Long, context: Context, params: PayChannelInitParams) {
        val legalInitParams = !(params.customParams["app_id"]?.toString().isNullOrEmpty())
        if (!legalInitParams) {
            throw ChannelInitializeException()
        }
        channelId = id

        logger.info("------init-----id:$id, ${RequestUtil.toJson(params)}")
        var appId: String
        try {
            // Two paths: if the params' string form is {app_id=X}, X is taken by stripping the
            // prefix and every closing brace, e.g. "{app_id=123}" gives "123". Otherwise the
            // params are serialized to JSON and customParams.app_id is read. Any error on either
            // path becomes InitContextCheckException.
            appId = if (params.toString().startsWith("{app_id=") && params.toString().endsWith("}")) {
                params.toString().replace("{app_id=", "").replace("}", "")
            } else {
                val json = JSONObject(RequestUtil.toJson(params))
                json.getJSONObject("customParams").getString("app_id")
            }
            logger.info("------init-----parse-ok:$appId")
        } catch (error: Throwable) {
            error.printStackTrace()
            logger.info("----parse--appid--error-----id:" + error.message)
            throw InitContextCheckException("appid not set")
        }

        // The provider is attached by hand with a ProviderInfo that is left blank and with
        // RuStoreInitInfo built from the context and appId, and this happens before getInstance()
        // is called.
        val provider = RuStorePayContentProvider()
        val providerInfo = ProviderInfo()
        val rustoreInitInfo = RuStoreInitInfo(context, appId)
        provider.attachInfo(rustoreInitInfo, providerInfo)
        billingClientRu = RuStorePayClient.getInstance()
        // Runs before lifecycle registration; its results arrive later through the listeners.
        this.checkPurchasesNeedRecover()

        // Registering on the Application sends every activity created in the process after this
        // point, including the store's own screens, to the callbacks below.
        val application = context.applicationContext as Application
        application.registerActivityLifecycleCallbacks(this)
    }

    override val id: Long
        get() = channelId

    /**
     * Activities are matched by a substring of the class name. For the billing activity, the
     * window callback is replaced by a BillingActivityCallback that is given a lambda reporting
     * channel_pay_page_launch_result with return_code 2, this channel's id and the current time as
     * cost_time.
     */
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        logger.debug("activity created: "+ activity.javaClass.name )
        if (activity.javaClass.name.contains("RuStoreBillingClientActivity")) {
            activity.window.callback = BillingActivityCallback(activity, {
                DatongReporter.report(
                    "channel_pay_page_launch_result",
                    mutableMapOf(
                        "return_code" to "2",
                        "pay_channel_id" to id,
                        "cost_time" to System.currentTimeMillis()
                    )
                )
            })
        } else if (activity.javaClass.name.contains("PaylibNativeActivity")) {
            // Nothing to do for the Paylib activity
        }
    }
    /**
     * The started, resumed, paused and stopped callbacks only log the class name.
     */
    override fun onActivityStarted(activity: Activity) {
        logger.debug("activity started: " + activity.javaClass.name)
    }

    override fun onActivityResumed(activity: Activity) {
        logger.debug("activity resumed: " + activity.javaClass.name)
    }

    override fun onActivityPaused(activity: Activity) {
        logger.debug("activity paused: " + activity.javaClass.name)
    }

    override fun onActivityStopped(activity: Activity) {
        logger.debug("activity stopped: " + activity.javaClass.name)
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    /**
     * Both name branches are empty, so destruction is only logged.
     */
    override fun onActivityDestroyed(activity: Activity) {
        logger.debug("activity destroy: " + activity.javaClass.name)
        if (activity.javaClass.name.contains("RuStoreBillingClientActivity")) {
        } else if (activity.javaClass.name.contains("PaylibNativeActivity")) {
            // Nothing to do for the Paylib activity
        }
    }

    /**
     * The outside-callback hook and the channel resume and pause hooks do nothing for this
     * channel.
     */
    override fun onOutsidePayCallback(context: Context, data: Uri) {
    }
    override fun onActivityResume(activity: Activity) {
    }
    override fun onActivityPause(activity: Activity) {
    }

    /**
     * Stores the order id first so a recovery scan running at the same time skips it. It then
     * requests a TWO_STEP purchase for the channel product id with the SDK order id attached, and
     * the result comes back through the listeners below.
     */
    override fun pay(context: Context, payment: Payment, listener: PayListener) {

        this.currentOrderId = payment.orderId
        val productId = ProductId(payment.channelProductId)
        val params = ProductPurchaseParams(
            productId,
            null,
            OrderId(payment.orderId),
            null,
            null,
            null,
        )
        logger.debug("-----pay---start----------orderId:" + payment.orderId + ", channelProductId:"+ payment.channelProductId)
        RuStorePayClient.getInstance().purchaseInteractor
            .purchase(
                params,
                PreferredPurchaseType.TWO_STEP,
            )
            .addOnSuccessListener {
                // Same sandbox test as in recovery, applied to the purchase result's text.
                val sandbox = try {
                    if (it.toString().contains("sandbox='true'")) "true" else ""
                } catch (e: Throwable) {
                    e.printStackTrace()
                    ""
                }
                // Uses the same keys as recovery, but orderId comes from the payment and productId
                // from the result's property.
                val channelExtraData = JSONObject().apply {
                    put("orderId", payment.orderId)
                    put("invoiceId", it.invoiceId.value)
                    put("productId", it.productId.value)
                    put("purchaseId", it.purchaseId.value)
                    put("subscriptionToken", it.invoiceId.value)
                    put("sandbox", sandbox)
                }
                logger.debug("-----pay---success----------channelExtraData-result--sandbox:${sandbox},${it}")
                // channelOrderId holds the invoiceId and token the purchaseId, the same as in
                // recovery. confirmPurchase relies on the token.
                val purchase = Purchase(
                    orderId = payment.orderId,
                    productId = payment.productId,
                    userId = payment.userId,
                    price = payment.price,
                    token = it.purchaseId.value,
                    channelOrderId = it.invoiceId.value,
                    channelId = payment.channelId,
                    status = 1,
                    channelExtraData = channelExtraData.toString(),
                    createTime = System.currentTimeMillis()
                )
                // The listener must really be a PayResultCallback, because it is cast before
                // onPaySucceeded and onPayFailed are called.
                logger.debug("-----pay---success----------purchase:" + RequestUtil.toJson(purchase))
                (listener as PayResultCallback).onPaySucceeded(purchase)
                // Cleared after the listener returns, so later recovery scans no longer skip this
                // order.
                this.currentOrderId = ""
            }
            .addOnFailureListener {
              // Every failure branch reports PaymentCanceledException to the listener, whatever
              // the exception type; the store's failure is its cause.
              if (it is RuStorePaymentException.ProductPurchaseException) {
                logger.debug("-----pay---ProductPurchaseException----------" + it.message)
                  (listener as PayResultCallback).onPayFailed(PaymentCanceledException(payment.orderId, it))
                  PaymentChannelInternalError(payment.channelId, RCCommonError(it.message!!))
              } else if (it is RuStorePaymentException.ProductPurchaseCancelled) {
                  // A cancellation by the user differs from the other branches only in the log
                  // text.
                  logger.debug("-----pay---ProductPurchaseCancelled----------" + it.message)
                  (listener as PayResultCallback).onPayFailed(PaymentCanceledException(payment.orderId, it))
                } else {
                  logger.debug("-----pay---ProductPurchaseUnknown----------" + it.message)
                  (listener as PayResultCallback).onPayFailed(PaymentCanceledException(payment.orderId, it))
                  PaymentChannelInternalError(payment.channelId, RCCommonError(it.message!!))
                }
            }
    }

    /**
     * Fails at once with PaymentChannelInternalError while init has not set billingClientRu.
     * Otherwise it confirms asynchronously, and the store's exception is passed unchanged to
     * onFailed.
     */
    override fun confirmPurchase(purchase: Purchase, listener: PurchaseConfirmListener) {
        if (billingClientRu === null) {
            listener.onFailed(PaymentChannelInternalError(
                id,
                IllegalStateException("channel not initialized")
            ))
            return
        }

        // token, which holds the purchaseId, is passed as the PurchaseId to confirm.
        RuStorePayClient.getInstance().purchaseInteractor
            .confirmTwoStepPurchase(PurchaseId(purchase.token), null)
            .addOnSuccessListener {
                logger.debug("-----confirmPurchase---ok------" + purchase.channelOrderId)
                // The success callback gets the SDK orderId, not the invoiceId logged above.
                listener.onSucceed(purchase.orderId)
            }
            .addOnFailureListener {
                logger.debug("-----confirmPurchase---fail----" + purchase.channelOrderId + "," + it.message)
                listener.onFailed(it)
            }


    }

}
