// Stand-in for RuStore Pay's client: one instance per console app id; purchases live in memory and the payment sheet answers unpaid.
package ru.rustore.sdk.pay

import ru.rustore.sdk.core.tasks.Task
import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.PreferredPurchaseType
import ru.rustore.sdk.pay.model.ProductPurchaseParams
import ru.rustore.sdk.pay.model.ProductPurchaseResult
import ru.rustore.sdk.pay.model.ProductType
import ru.rustore.sdk.pay.model.Purchase
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.PurchaseStatus
import ru.rustore.sdk.pay.model.RuStorePaymentException
import java.util.UUID

class RuStorePayClient private constructor(val consoleAppId: String) {
    val purchaseInteractor = PurchaseInteractor()

    companion object {
        private var instance: RuStorePayClient? = null

        @JvmStatic
        fun getInstance(): RuStorePayClient =
            instance ?: throw IllegalStateException("RuStorePayClient is not initialized")

        internal fun init(consoleAppId: String) {
            instance = RuStorePayClient(consoleAppId)
        }
    }
}

class PurchaseInteractor internal constructor() {

    fun getPurchases(productType: ProductType): Task<List<Purchase>> = Task.post { purchases.toList() }

    fun purchase(params: ProductPurchaseParams, preferredPurchaseType: PreferredPurchaseType): Task<ProductPurchaseResult> =
        Task.post {
            if (!paymentSheet(params)) throw RuStorePaymentException.ProductPurchaseCancelled()
            val purchase = Purchase(
                PurchaseId(UUID.randomUUID().toString()), params.productId, InvoiceId(UUID.randomUUID().toString()),
                params.orderId, PurchaseStatus.PAID, true
            )
            purchases += purchase
            ProductPurchaseResult(purchase.orderId, purchase.purchaseId, purchase.productId, purchase.invoiceId, purchase.sandbox)
        }

    fun confirmTwoStepPurchase(purchaseId: PurchaseId, developerPayload: String?): Task<Unit> = Task.post {
        val purchase = purchases.firstOrNull { it.purchaseId.value == purchaseId.value && it.status == PurchaseStatus.PAID }
            ?: throw RuStorePaymentException.ProductPurchaseException("no paid purchase $purchaseId")
        purchase.status = PurchaseStatus.CONFIRMED
    }

    companion object {
        /** The store's purchases of this device, kept for the process. */
        @JvmStatic
        val purchases = ArrayList<Purchase>()

        /** The payment sheet: whether the user pays. The stand-in answers unpaid; tests may replace it. */
        @JvmStatic
        var paymentSheet: (ProductPurchaseParams) -> Boolean = { false }
    }
}
