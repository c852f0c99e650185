// Stand-in for RuStore Pay's model types (ids, params, purchases, results, errors); ids print as Name(value='x').
package ru.rustore.sdk.pay.model

/**
 * These ids have no equals, so two ids holding the same value are different objects unless their
 * value fields are compared; RuStore Pay's ids compare by value.
 */
class ProductId(val value: String) {
    override fun toString() = "ProductId(value='$value')"
}

class PurchaseId(val value: String) {
    override fun toString() = "PurchaseId(value='$value')"
}

class InvoiceId(val value: String) {
    override fun toString() = "InvoiceId(value='$value')"
}

class OrderId(val value: String) {
    override fun toString() = "OrderId(value='$value')"
}

enum class ProductType { CONSUMABLE_PRODUCT }

enum class PreferredPurchaseType { TWO_STEP }

/** A two-step purchase is PAID until it is confirmed. */
enum class PurchaseStatus { PAID, CONFIRMED }

class ProductPurchaseParams(
    val productId: ProductId,
    val quantity: Int?,
    val orderId: OrderId?,
    val developerPayload: String?,
    val appUserId: String?,
    val appUserEmail: String?,
)

class ProductPurchaseResult(
    val orderId: OrderId?,
    val purchaseId: PurchaseId,
    val productId: ProductId,
    val invoiceId: InvoiceId,
    val sandbox: Boolean,
) {
    override fun toString() =
        "ProductPurchaseResult(orderId=$orderId, purchaseId=$purchaseId, productId=$productId, invoiceId=$invoiceId, sandbox='$sandbox')"
}

class Purchase(
    val purchaseId: PurchaseId,
    val productId: ProductId,
    val invoiceId: InvoiceId,
    val orderId: OrderId?,
    var status: PurchaseStatus,
    val sandbox: Boolean,
) {
    override fun toString() =
        "Purchase(purchaseId=$purchaseId, productId=$productId, invoiceId=$invoiceId, orderId=$orderId, status=$status, sandbox='$sandbox')"
}

sealed class RuStorePaymentException(message: String) : RuntimeException(message) {
    class ProductPurchaseCancelled : RuStorePaymentException("purchase cancelled by the user")
    class ProductPurchaseException(message: String) : RuStorePaymentException(message)
}
