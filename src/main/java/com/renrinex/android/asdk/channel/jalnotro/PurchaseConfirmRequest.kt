/*
 * Asks the store, through the SdkApiClient handed to invoke, whether the purchase is confirmed,
 * and then calls the PurchaseConfirmListener once: onSucceed with the order id, or onFailed.
 */
package com.renrinex.android.asdk.channel.jalnotro

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.PurchaseConfirmListener
import ru.jalnotro.sdk.api.SdkApiClient

/**
 * Confirms a purchase once the store lists it among the confirmed ones (its purchase history).
 */
internal class PurchaseConfirmRequest(
    private val listener: PurchaseConfirmListener,
    private val channel: JalnotroChannel,
    private val purchase: Purchase,
) : (SdkApiClient) -> Unit {

    override fun invoke(client: SdkApiClient) {
        // A thrown check and a false answer both end in onFailed, but only a false answer gives an
        // error naming the channel id and the order id.
        val confirmed = try {
            client.isConfirmed(purchase)
        } catch (e: Throwable) {
            listener.onFailed(e)
            return
        }
        if (confirmed) {
            listener.onSucceed(purchase.orderId)
        } else {
            listener.onFailed(IllegalStateException("purchase not confirmed by the store, channel ${channel.id}, orderId ${purchase.orderId}"))
        }
    }
}
