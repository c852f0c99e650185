package com.renrinex.android.asdk.channel.jalnotro

import ru.jalnotro.sdk.model.NewPurchaseResult

/**
 * Hands the store's purchase results to the channel.
 */
internal class NewPurchasesListener(private val channel: JalnotroChannel) : (NewPurchaseResult) -> Unit {
    override fun invoke(result: NewPurchaseResult) = channel.processNewPurchase(result)
}
