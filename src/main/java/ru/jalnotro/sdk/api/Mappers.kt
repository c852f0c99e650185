/*
 * Maps network responses into the SDK's purchase and subscription types, element by element and in
 * order. SubscriptionsPageCallback is passed as the callback of a page request and forwards one
 * merged result, built from that page and the earlier user-subscriptions result, to the caller's
 * callback.
 */
package ru.jalnotro.sdk.api

import ru.jalnotro.sdk.extension.toActivePurchase
import ru.jalnotro.sdk.extension.toDonePurchase
import ru.jalnotro.sdk.extension.toSubscriptionToAcknowledge
import ru.jalnotro.sdk.model.MarketProductsFilter
import ru.jalnotro.sdk.model.RemoteSubscriptionsPage
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.model.SubscriptionsPage
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase
import ru.jalnotro.sdk.model.networkrequest.ActivePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.DonePurchase
import ru.jalnotro.sdk.model.networkrequest.DonePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.OrderSubscriptionResponse
import ru.jalnotro.sdk.model.networkrequest.SubscriptionToAcknowledge

/**
 * Objects implementing the function type can be passed wherever a mapper lambda is expected; the
 * output keeps the input's length and order, and an empty array gives an empty array.
 */
internal object ActivePurchasesMapper : (Array<ActivePurchaseResponse>) -> Array<ActivePurchase> {
    override fun invoke(purchases: Array<ActivePurchaseResponse>) = purchases.map { it.toActivePurchase() }.toTypedArray()
}

internal object PurchasesHistoryMapper : (Array<DonePurchaseResponse>) -> Array<DonePurchase> {
    override fun invoke(purchases: Array<DonePurchaseResponse>) = purchases.map { it.toDonePurchase() }.toTypedArray()
}

internal object SubscriptionsToAcknowledgeMapper :
    (Array<OrderSubscriptionResponse>) -> Array<SubscriptionToAcknowledge> {
    override fun invoke(subscriptions: Array<OrderSubscriptionResponse>) =
        subscriptions.map { it.toSubscriptionToAcknowledge() }.toTypedArray()
}

/**
 * Joins a subscriptions page with the user's subscriptions requested before it; a failure of
 * either request is the result.
 */
internal class SubscriptionsPageCallback(
    private val userSubscriptions: SdkRequestResult<Array<OrderSubscriptionResponse>>,
    private val impl: SdkApiClientImpl,
    private val filter: MarketProductsFilter,
    private val callback: (SdkRequestResult<SubscriptionsPage>) -> Unit,
) : (SdkRequestResult<RemoteSubscriptionsPage>) -> Unit {

    override fun invoke(page: SdkRequestResult<RemoteSubscriptionsPage>) = callback(
        when {
            // The user-subscriptions failure is checked first, so when both requests fail the
            // caller sees that error, not the page's.
            userSubscriptions is SdkRequestResult.Error -> SdkRequestResult.Error(userSubscriptions.error)
            page is SdkRequestResult.Error -> SdkRequestResult.Error(page.error)
            else -> {
                // The casts assume that every result which is not Error is Success.
                val remotePage = (page as SdkRequestResult.Success).value
                // A null results list becomes an empty array, the cursors pass through unchanged,
                // and filtering is left to getActualSubscriptions.
                SdkRequestResult.Success(
                    SubscriptionsPage(
                        results = impl.getActualSubscriptions(
                            filter = filter,
                            rawSubscriptions = remotePage.results?.toTypedArray() ?: emptyArray(),
                            orderSubscriptionResponses = (userSubscriptions as SdkRequestResult.Success).value,
                        ).toList(),
                        prevCursor = remotePage.prevCursor,
                        nextCursor = remotePage.nextCursor,
                    )
                )
            }
        }
    )
}
