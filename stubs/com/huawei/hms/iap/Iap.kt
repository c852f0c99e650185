// Stand-in for Huawei IAP: an in-memory store of owned consumables whose cashier answers unpaid.
package com.huawei.hms.iap

import android.content.Context
import android.os.Handler
import android.os.Looper
import java.util.UUID

object Iap {
    @JvmStatic
    fun getIapClient(context: Context): IapClient = IapClient()
}

object OrderStatusCode {
    const val ORDER_STATE_SUCCESS = 0
    const val ORDER_STATE_CANCEL = 60000
    const val ORDER_PRODUCT_NOT_OWNED = 60051
}

class PurchaseIntentReq(val productId: String, val developerPayload: String)

class InAppPurchaseData(
    val orderId: String,
    val productId: String,
    val purchaseToken: String,
    val developerPayload: String,
    val purchaseTime: Long,
)

class PurchaseResultInfo(val returnCode: Int, val inAppPurchaseData: InAppPurchaseData?)

class IapClient internal constructor() {
    private val handler = Handler(Looper.getMainLooper())

    /** Opens the cashier for one consumable; its outcome reaches [callback] later. */
    fun createPurchaseIntent(req: PurchaseIntentReq, callback: (PurchaseResultInfo) -> Unit) {
        handler.post {
            if (!cashier(req)) {
                callback(PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null))
                return@post
            }
            val data = InAppPurchaseData(
                UUID.randomUUID().toString(), req.productId, UUID.randomUUID().toString(),
                req.developerPayload, System.currentTimeMillis()
            )
            ownedPurchases += data
            callback(PurchaseResultInfo(OrderStatusCode.ORDER_STATE_SUCCESS, data))
        }
    }

    fun obtainOwnedPurchases(callback: (List<InAppPurchaseData>) -> Unit) {
        handler.post { callback(ownedPurchases.toList()) }
    }

    /** Answers ORDER_STATE_SUCCESS once the purchase is consumed, ORDER_PRODUCT_NOT_OWNED for an unknown token. */
    fun consumeOwnedPurchase(purchaseToken: String, callback: (Int) -> Unit) {
        handler.post {
            val removed = ownedPurchases.removeAll { it.purchaseToken == purchaseToken }
            callback(if (removed) OrderStatusCode.ORDER_STATE_SUCCESS else OrderStatusCode.ORDER_PRODUCT_NOT_OWNED)
        }
    }

    companion object {
        /** The device's purchases not consumed yet, kept for the process. */
        @JvmStatic
        val ownedPurchases = ArrayList<InAppPurchaseData>()

        /** The cashier: whether the user pays. The stand-in answers unpaid; tests may replace it. */
        @JvmStatic
        var cashier: (PurchaseIntentReq) -> Boolean = { false }
    }
}
