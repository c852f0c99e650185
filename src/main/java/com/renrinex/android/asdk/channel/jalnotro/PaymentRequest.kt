package com.renrinex.android.asdk.channel.jalnotro

import com.renrinex.android.asdk.base.PayListener
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.ProductNotFoundException
import ru.jalnotro.sdk.api.SdkApiClient
import ru.jalnotro.sdk.model.MarketProductsFilter
import ru.jalnotro.sdk.model.PurchaseUserParams

/**
 * Buys the payment's store product. The ASDK order id travels as obfuscatedAccountId, on which
 * the channel matches the new purchase; a failed buy goes to the PayListener.
 */
internal class PaymentRequest(
    private val channel: JalnotroChannel,
    private val payment: Payment,
    private val listener: PayListener,
) : (SdkApiClient) -> Unit {

    override fun invoke(client: SdkApiClient) {
        val onError = { e: Throwable ->
            channel.removeProcessingPaymentInfo(payment.orderId)
            listener.onPayFailed(e)
        }
        val product = try {
            client.getMarketProductsSync(MarketProductsFilter(listOf(payment.channelProductId))).firstOrNull()
                ?: throw ProductNotFoundException(payment.channelProductId)
        } catch (e: Throwable) {
            listener.onPayFailed(e)
            return
        }
        channel.storeProcessingPaymentInfo(payment, listener)
        client.startBuyingProductActivityForResult(product, PurchaseUserParams(payment.orderId, payment.userId), onError)
    }
}
