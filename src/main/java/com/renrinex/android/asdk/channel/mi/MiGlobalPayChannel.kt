package com.renrinex.android.asdk.channel.mi

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.base.PayListener
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.base.PaymentChannelInternalError
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.utils.PreferenceUtils
import com.xiaomi.billingclient.api.BillingClient
import com.xiaomi.billingclient.api.BillingClientStateListener
import com.xiaomi.billingclient.api.BillingFlowParams
import com.xiaomi.billingclient.api.BillingResult
import com.xiaomi.billingclient.api.PurchasesUpdatedListener
import com.xiaomi.billingclient.api.SkuDetails
import com.xiaomi.billingclient.api.SkuDetailsParams
import org.json.JSONObject

class MiGlobalPayChannel : PayChannel, ASDKPublic {
    /**
     * Set by init and copied into recovered purchases as their channel id and into
     * PaymentChannelInternalError on failures.
     */
    override var id: Long = 0L

    private var billingClient: BillingClient? = null
    /**
     * payListener and currentPayment hold only the latest pay call; a new pay replaces both, and
     * purchasesUpdatedListener reports to whatever they hold when a result arrives.
     */
    private var payListener: PayListener? = null
    private var currentPayment: Payment? = null

    companion object {
        private val logger = LoggerFactory.getLogger("MiGlobalPayChannel")

        // extra data 字段定义
        const val KEY_USER_ID = "userId" // obfuscatedAccountId
        const val KEY_ORDER_ID = "orderId" // obfuscatedProfileId
        const val KEY_CUSTOM_DATA = "customData"

        const val KEY_IN_APP_PURCHASE_DATA = "inAppPurchaseData"

    }

    /**
     * Queries owned in-app purchases and hands each to ASDKManager.tryRecoverPurchases; called
     * from ConnectionListener after billing setup finishes.
     */
    override fun checkPurchasesNeedRecover() {
        logger.error("=====checkPurchasesNeedRecover======mi")
        billingClient!!.queryPurchasesAsync(
            "inapp"
        ) { billingResult, purchases ->
                if(billingResult.responseCode == 0){
                    logger.error("=====queryPurchasesAsync======ok, 开始确认:" + purchases.size)
                    if (purchases.isNotEmpty()) {
                        purchases.forEach { purchase ->
                            logger.error("=====queryPurchasesAsync======id:" + purchase.orderId + ", token:"+ purchase.purchaseToken+",obfuscatedProfileId:"+purchase.obfuscatedProfileId)
                            // A purchase with a null or empty skus list gets "" as its product id;
                            // otherwise the first sku is used.
                            val feedSku = if (purchase.skus.isNullOrEmpty()) "" else purchase.skus[0]

                            val ps:ArrayList<Purchase> = ArrayList(purchases.size)
                            // The inner loop runs once over the current purchase, so ps never
                            // holds more than one item and tryRecoverPurchases is called once per
                            // purchase.
                            listOf(purchase).forEach {
                                val dataJson = JSONObject()
                                dataJson.put("purchaseToken", it.purchaseToken)
                                dataJson.put("in_app_signature", it.signature)
                                dataJson.put("order_id", it.orderId)
                                dataJson.put("productId",feedSku)

                                ps.add(Purchase(purchase.obfuscatedProfileId ?: "", feedSku,"","",it.purchaseToken ?: "",id,it.orderId ?: "",0
                                    ,channelExtraData = dataJson.toString(),createTime = System.currentTimeMillis()))
                            }
                            ASDKManager.tryRecoverPurchases(channel = this@MiGlobalPayChannel,purchases = ps)
                        }
                    }

                }else {
                    logger.debug("=====checkPurchasesNeedRecover======mi----done-fail---" + billingResult.responseCode)
                }
            }

    }

    /**
     * Consumes the purchase token; code 0 reports the SDK order id to the listener, and any other
     * code reports a MiChannelPayException carrying the code and debug message.
     */
    override fun confirmPurchase(purchase: Purchase,listener: PurchaseConfirmListener) {
        logger.error("=====confirmPurchase=start=====orderId:" + purchase.orderId+",token:"+purchase.token)
        billingClient!!.consumeAsync(purchase.token) { billingResult: BillingResult, s: String ->
            if (billingResult.responseCode == 0) {
                logger.debug("确认成功，您可再次发起购买, token:" + purchase.token+",orderId:" + purchase.orderId+", productId:" + purchase.productId)
                listener.onSucceed(purchase.orderId, )
            } else {
                listener.onFailed(MiChannelPayException(billingResult.responseCode,billingResult.debugMessage,Throwable(billingResult.debugMessage)))
            }
        }
    }

    override fun init(channelId: Long, context: Context, params: PayChannelInitParams) {
        id=channelId
        val appId = params.customParams["app_id"]?.toString() ?: ""

        // The client is built from ASDKManager.app rather than the passed context, and purchase
        // results are routed to purchasesUpdatedListener.
        billingClient = BillingClient.newBuilder(ASDKManager.app)
            .setListener(purchasesUpdatedListener).build()
        // The recovery query and SKU lookup run from ConnectionListener once setup finishes.
        billingClient!!.startConnection(connectionListener)
    }

    override fun pay(context: Context, mPayment: Payment,listener: PayListener) {
        logger.debug("start pay product:" + mPayment.productId + ", orderId:" + mPayment.orderId)
        // skuDetailsMap is filled asynchronously after connection, so a pay before the SKU query
        // returns, or for an unknown product, takes the branch that builds a SkuDetails holding
        // only the sku.
        var skuDetails=skuDetailsMap[mPayment.productId]
        if (skuDetails==null){
            logger.debug("no such sku :" + mPayment.productId + ", orderId:" + mPayment.orderId)
            skuDetails= SkuDetails()
            skuDetails.sku=mPayment.productId
        }

        // The listener and payment are stored before the Activity check, so a non-Activity context
        // still replaces the previous pending payment.
        this@MiGlobalPayChannel.payListener = listener
        currentPayment = mPayment

        val billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails)
            .setObfuscatedAccountId(currentPayment!!.userId)
            .setObfuscatedProfileId(currentPayment!!.orderId).build()
        if (context is Activity) {
            logger.debug("start launchBillingFlow:" + billingFlowParams.obfuscatedProfileId)
            billingClient!!.launchBillingFlow(context, billingFlowParams)
        } else {
            listener.onPayFailed(Throwable("pay context must be Activity, orderId:" +currentPayment!!.orderId))
        }
    }

    override fun onActivityResume(activity: Activity) {
    }

    override fun onActivityPause(activity: Activity) {
    }

    override fun onOutsidePayCallback(context: Context, data: Uri) {
    }


    /**
     * Keyed by sku. Written only by querySkuDetails and read by pay.
     */
    private val skuDetailsMap = HashMap<String, SkuDetails>()
    private fun querySkuDetails(productIdList: List<String>) {
        logger.debug("querySkuDetails start:"+ productIdList.size)
        val params = SkuDetailsParams.newBuilder()
        params.setSkusList(productIdList).setType("inapp")
        billingClient!!.querySkuDetailsAsync(params.build()
        ) { billingResult, skuDetailsList ->

            if (billingResult.responseCode == 0) {
                if (skuDetailsList != null && skuDetailsList.isNotEmpty()) {
                    logger.debug("bill skuDetailsList is ok:"+ skuDetailsList.size)
                    // The cache is cleared only when a non-empty list arrives, so an error or
                    // empty result keeps the previous entries.
                    skuDetailsMap.clear()
                    skuDetailsList.forEach {
                        if (it != null) {
                            skuDetailsMap[it.sku] = it
                            logger.debug("skuDetailsList add:"+it.sku)
                        }

                        }
                }else{
                    logger.debug("bill skuDetailsList is null")

                }
            } else {
                logger.warn("get error:" + billingResult.debugMessage)
            }
        }
    }


    /**
     * Holds the channel so that setup completion can start recovery and the product fetch.
     */
    private class ConnectionListener(private val miGlobalPayChannel: MiGlobalPayChannel) : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            val code = billingResult.responseCode
            logger.debug("onBillingSetupFinished code = $code")
            // Runs whatever setup code was returned; the code is only logged, not checked.
            miGlobalPayChannel.checkPurchasesNeedRecover()

            logger.debug("start requestForData goods")
            // The product list result goes to RequestForDataListener, which passes the ids to
            // querySkuDetails.
            ASDKManager.getProducts(RequestForDataListener(billingChannel = miGlobalPayChannel))
        }
        override fun onBillingServiceDisconnected() {
            logger.debug("onBillingServiceDisconnected")
        }
    }

    private class RequestForDataListener(private val billingChannel: MiGlobalPayChannel) : ValueGetListener<List<Product>> {
        override fun onFailed(throwable: Throwable) {
            logger.warn("get products error:" + throwable.message)
        }

        override fun onSucceed(products: List<Product>) {
        // Null ids are dropped; for products with ids [A, null, B], querySkuDetails receives [A,
        // B].
        val prdlist: List<String?> = products.map { it.id }
        val prdlistnew:ArrayList<String> = ArrayList(prdlist.size)
        prdlist.forEach {
            if(it != null){
                prdlistnew.add(it)
            }
        }
            billingChannel.querySkuDetails(prdlistnew)
        }
    }

    private val purchasesUpdatedListener =
        PurchasesUpdatedListener { billingResult, list ->
            val code = billingResult.responseCode
            logger.debug("currentThread.name = " + Thread.currentThread().name)
            logger.debug("onPurchasesUpdated.code = $code")

            // Code 1 reports a cancel and code 0 reports success. Code 10 is only logged. Every
            // other code reports a failure.
            when (code) {
                1 -> {
                    logger.debug("支付取消")
                    // The cancel exception carries the stored payment's order id, or "" if no
                    // payment is stored.
                    payListener?.onPayCanceled(PaymentCanceledException(currentPayment?.orderId ?:"",null))
                    // The cancel and failure branches both call resetPaymentState with empty
                    // strings; the success branch does not.
                    PreferenceUtils.resetPaymentState(ASDKManager.app,"","")
                }
                0 -> {
                    // A null or empty purchase list on code 0 reports nothing to the listener.
                    list?.let{
                        if(it.size >0){
                            list.forEach {
                                val dataJson = JSONObject()
                                dataJson.put("purchaseToken", it.purchaseToken)
                                dataJson.put("in_app_signature", it.signature)
                                dataJson.put("order_id", it.orderId)
                                dataJson.put("productId",currentPayment!!.productId)

                                logger.debug("支付成功, order_id:" + it.orderId)
                                // Order, product, user, price and channel id come from
                                // currentPayment, and only the token and the extra JSON come from
                                // the store purchase; channelOrderId is also set to the SDK order
                                // id.
                                payListener?.onPaySucceed(
                                    Purchase(   orderId = currentPayment!!.orderId,
                                        productId = currentPayment!!.productId,
                                                userId = currentPayment!!.userId,
                                                price = currentPayment!!.price,
                                                token = it.purchaseToken,
                                                channelId = currentPayment!!.channelId,
                                                channelOrderId = currentPayment!!.orderId,
                                                channelExtraData = dataJson.toString(),
                                                createTime = System.currentTimeMillis())
                                )
                            }

                        }
                    }

                }
                10 -> {
                    logger.debug("收银台启动")
                }
                else -> {
                    logger.debug("支付失败:" + billingResult.debugMessage)
                    // The error carries this channel's id and the store's debug message.
                    payListener?.onPayFailed(PaymentChannelInternalError(id,Throwable(billingResult.debugMessage)))
                    PreferenceUtils.resetPaymentState(ASDKManager.app,"","")
                }
            }
        }

    /**
     * Properties are initialized in declaration order when the object is constructed, before init
     * can be called, so both listeners exist by the time init passes them to the client.
     */
    private val connectionListener = ConnectionListener(this)
}
