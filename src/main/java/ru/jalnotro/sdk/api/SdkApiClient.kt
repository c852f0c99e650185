/*
 * Contract of a store client. Most reads come in pairs: a Sync method that returns the value on
 * the calling thread, and an Async method that delivers a SdkRequestResult to a callback; the page
 * variants add a size and a cursor. The dispatcher here creates a client through
 * SdkApiClientFactory and registers a close listener, so the next request gets a fresh client.
 */
package ru.jalnotro.sdk.api

import ru.jalnotro.sdk.model.MarketProduct
import ru.jalnotro.sdk.model.MarketProductsFilter
import ru.jalnotro.sdk.model.MarketProductsPage
import ru.jalnotro.sdk.model.MarketSubscription
import ru.jalnotro.sdk.model.PurchaseUserParams
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.model.SubscriptionsPage
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase
import ru.jalnotro.sdk.model.networkrequest.DonePurchase
import ru.jalnotro.sdk.model.networkrequest.SubscriptionToAcknowledge

/**
 * A client of the store: catalogue, purchases and the buy flow. Handed out by
 * [SdkApiClientDispatcher.requestClient]; after [close] every call fails with
 * UsingClosedObjectException.
 */
internal interface SdkApiClient {
    /**
     * The dispatcher relies on this listener to drop its cached client; the returned disposer
     * removes the listener.
     */
    fun registerOnCloseListener(listener: () -> Unit): ListenerDisposer
    fun getMarketProductsSync(filter: MarketProductsFilter): Array<MarketProduct>
    fun getMarketProductsAsync(filter: MarketProductsFilter, callback: (SdkRequestResult<Array<MarketProduct>>) -> Unit)
    fun getMarketProductsPageSync(filter: MarketProductsFilter, size: Int, cursor: String): MarketProductsPage
    fun getMarketProductsPageAsync(
        filter: MarketProductsFilter,
        size: Int,
        cursor: String,
        callback: (SdkRequestResult<MarketProductsPage>) -> Unit
    )
    fun getActivePurchasesSync(): Array<ActivePurchase>
    fun getActivePurchasesAsync(callback: (SdkRequestResult<Array<ActivePurchase>>) -> Unit)
    fun getPurchasesHistorySync(): Array<DonePurchase>
    fun getPurchasesHistoryAsync(callback: (SdkRequestResult<Array<DonePurchase>>) -> Unit)
    fun getSubscriptionsSync(filter: MarketProductsFilter): Array<MarketSubscription>
    fun getSubscriptionsAsync(filter: MarketProductsFilter, callback: (SdkRequestResult<Array<MarketSubscription>>) -> Unit)
    fun getSubscriptionsPageSync(filter: MarketProductsFilter, size: Int, cursor: String): SubscriptionsPage
    fun getSubscriptionsPageAsync(
        filter: MarketProductsFilter,
        size: Int,
        cursor: String,
        callback: (SdkRequestResult<SubscriptionsPage>) -> Unit
    )
    fun getSubscriptionsToAcknowledgeSync(): Array<SubscriptionToAcknowledge>
    fun getSubscriptionsToAcknowledgeAsync(callback: (SdkRequestResult<Array<SubscriptionToAcknowledge>>) -> Unit)
    /**
     * The buy flows return nothing. The client is created with a PaymentEventsListener, and in the
     * dispatcher that listener is where paid orders and purchase results arrive.
     */
    fun startBuyingProductActivityForResult(
        product: MarketProduct,
        purchaseUserParams: PurchaseUserParams?,
        onError: ((Throwable) -> Unit)?
    )
    fun startBuyingSubscriptionActivityForResult(
        subscription: MarketSubscription,
        purchaseUserParams: PurchaseUserParams?,
        onError: ((Throwable) -> Unit)?
    )
    fun close()
    /**
     * Unlike the other async calls, this one returns a Cancellable that stops the request.
     */
    fun getUserId(callback: (SdkRequestResult<String>) -> Unit): Cancellable
}
