/*
 * The outcome handed to PaymentEventsListener.onNewPurchaseResult: Success with the order, token,
 * product and count, or Error wrapping the throwable.
 */
package ru.jalnotro.sdk.model

sealed class NewPurchaseResult {
    /** A paid purchase, reported once. */
    data class Success(
        val orderId: String,
        val orderToken: String,
        val token: String,
        val count: Int,
        val isTest: Boolean,
        val productId: String,
        val productGuid: String,
        val productType: String,
        val purchaseUserParams: PurchaseUserParams?,
    ) : NewPurchaseResult()

    data class Error(val throwable: Throwable) : NewPurchaseResult()
}
