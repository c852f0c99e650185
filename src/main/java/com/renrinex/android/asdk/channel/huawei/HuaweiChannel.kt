/*
 * Connects the ASDK pay flow to Huawei's in-app purchase client. init must run first: it stores
 * the channel id and the IapClient that every other call dereferences with !!, then scans owned
 * purchases. pay and the recovery scan both turn Huawei purchase data into a Purchase through
 * toPurchase. The results reach ASDKManager through the pay listener or tryRecoverPurchases, and
 * confirmPurchase later consumes the purchase by its token.
 */
package com.renrinex.android.asdk.channel.huawei

import android.app.Activity
import android.content.Context
import android.net.Uri
import com.huawei.hms.iap.Iap
import com.huawei.hms.iap.InAppPurchaseData
import com.huawei.hms.iap.IapClient
import com.huawei.hms.iap.OrderStatusCode
import com.huawei.hms.iap.PurchaseIntentReq
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.base.PayListener
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.base.PaymentChannelInternalError
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import org.json.JSONObject

/**
 * Pay channel that buys consumables through Huawei IAP. The ASDK order id travels as the
 * developer payload, so an owned purchase found later maps back to its order; confirming
 * consumes the purchase.
 */
class HuaweiChannel : PayChannel, ASDKPublic {
    /**
     * Channel id set in init; it is stamped on each Purchase and channel error, so results map
     * back to this channel.
     */
    override var id: Long = 0L

    /**
     * Null until init; any call before init throws NullPointerException through the !!
     * dereferences.
     */
    private var iapClient: IapClient? = null

    companion object {
        private val logger = LoggerFactory.getLogger("HuaweiChannel")
    }

    override fun init(id: Long, context: Context, params: PayChannelInitParams) {
        this.id = id
        iapClient = Iap.getIapClient(context)
        checkPurchasesNeedRecover()
    }

    override fun checkPurchasesNeedRecover() {
        iapClient!!.obtainOwnedPurchases { owned ->
            logger.debug("owned purchases: ${owned.size}")
            if (owned.isNotEmpty()) {
                // Recovered purchases get an empty price, since the original payment's price is
                // not known here; nothing is reported when no purchases are owned.
                ASDKManager.tryRecoverPurchases(this, owned.map { toPurchase(it, "") })
            }
        }
    }

    override fun pay(context: Context, payment: Payment, listener: PayListener) {
        logger.debug("start pay product:${payment.channelProductId}, orderId:${payment.orderId}")
        // The order id is sent as the developer payload, so the orderId that toPurchase takes from
        // developerPayload equals payment.orderId.
        iapClient!!.createPurchaseIntent(PurchaseIntentReq(payment.channelProductId, payment.orderId)) { result ->
            val data = result.inAppPurchaseData
            when {
                // Success also needs purchase data; a success code without data falls through to
                // the failure branch.
                result.returnCode == OrderStatusCode.ORDER_STATE_SUCCESS && data != null ->
                    listener.onPaySucceed(toPurchase(data, payment.price))
                result.returnCode == OrderStatusCode.ORDER_STATE_CANCEL ->
                    listener.onPayCanceled(PaymentCanceledException(payment.orderId, null))
                else ->
                    listener.onPayFailed(PaymentChannelInternalError(id, Throwable("pay failed, code:${result.returnCode}")))
            }
        }
    }

    override fun confirmPurchase(purchase: Purchase, listener: PurchaseConfirmListener) {
        // Consuming by token is the confirmation; any code other than success reports a
        // PaymentChannelInternalError carrying this channel id.
        iapClient!!.consumeOwnedPurchase(purchase.token) { code ->
            if (code == OrderStatusCode.ORDER_STATE_SUCCESS) {
                listener.onSucceed(purchase.orderId)
            } else {
                listener.onFailed(PaymentChannelInternalError(id, Throwable("consume failed, code:$code")))
            }
        }
    }

    /**
     * Huawei results arrive through the IAP callbacks, so these host hooks do nothing.
     */
    override fun onOutsidePayCallback(context: Context, data: Uri) = Unit

    override fun onActivityPause(activity: Activity) = Unit

    override fun onActivityResume(activity: Activity) = Unit

    /**
     * The third Purchase argument is left empty and the price comes from the caller;
     * channelExtraData keeps Huawei's order id, product, token and purchase time as JSON.
     */
    private fun toPurchase(data: InAppPurchaseData, price: String) = Purchase(
        data.developerPayload, data.productId, "", price, data.purchaseToken, id, data.orderId,
        channelExtraData = JSONObject().apply {
            put("orderId", data.orderId)
            put("productId", data.productId)
            put("purchaseToken", data.purchaseToken)
            put("purchaseTime", data.purchaseTime)
        }.toString(),
        createTime = System.currentTimeMillis()
    )
}
