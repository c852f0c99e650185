/*
 * Callbacks for a started payment: a success signal and the purchase result.
 */
package ru.jalnotro.sdk.payment

import ru.jalnotro.sdk.model.NewPurchaseResult

interface PaymentEventsListener {
    fun onPaymentSucceeded()
    fun onNewPurchaseResult(purchase: NewPurchaseResult)
}
