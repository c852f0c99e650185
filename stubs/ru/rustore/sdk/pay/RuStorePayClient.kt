// Stand-in for RuStore Pay's client: one instance per console app id; purchases live in memory, a purchase needs the RuStore app
// (ru.vk.store) on the device, and the payment sheet answers unpaid.
package ru.rustore.sdk.pay

import android.content.Context
import android.content.pm.PackageManager
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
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

class RuStorePayClient private constructor(val consoleAppId: String, context: Context) {
    val purchaseInteractor = PurchaseInteractor(context)

    companion object {
        private var instance: RuStorePayClient? = null

        @JvmStatic
        fun getInstance(): RuStorePayClient =
            instance ?: throw IllegalStateException("RuStorePayClient is not initialized")

        internal fun init(consoleAppId: String, context: Context) {
            instance = RuStorePayClient(consoleAppId, context)
        }
    }
}

class PurchaseInteractor internal constructor(private val context: Context) {

    /**
     * The product type is ignored and every stored purchase comes back; RuStore Pay returns only
     * purchases of the type asked for.
     */
    fun getPurchases(productType: ProductType): Task<List<Purchase>> = Task.post { purchases.toList() }

    fun purchase(params: ProductPurchaseParams, preferredPurchaseType: PreferredPurchaseType): Task<ProductPurchaseResult> =
        Task.post {
            if (!storeInstalled()) throw RuStoreNotInstalledException()
            if (!paymentSheet(params)) throw RuStorePaymentException.ProductPurchaseCancelled()
            // Each purchase here is marked sandbox, which RuStore Pay sets only for test payments.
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

    private fun storeInstalled() = try {
        context.packageManager.getPackageInfo(STORE_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    companion object {
        const val STORE_PACKAGE = "ru.vk.store"

        /** The store's purchases of this device, kept for the process. */
        @JvmStatic
        val purchases = ArrayList<Purchase>()

        /** The payment sheet: whether the user pays. The stand-in answers unpaid; tests may replace it. */
        @JvmStatic
        var paymentSheet: (ProductPurchaseParams) -> Boolean = { false }
    }
}
