/*
 * requestClient waits for the store user, signing in if there is none, then hands the shared
 * client to the caller on an IO coroutine. The client is built lazily under this object's lock and
 * is dropped from the cache when it closes. On a paid order, the client's PaymentEventsListener
 * starts a retry loop that fetches purchases, skips tokens already stored, and stores and reports
 * the rest.
 */
package ru.jalnotro.sdk.api

import java.util.concurrent.CopyOnWriteArraySet
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.jalnotro.sdk.authorization.AuthorizationManager
import ru.jalnotro.sdk.extension.toActivePurchase
import ru.jalnotro.sdk.extension.toSubscriptionToAcknowledge
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.model.MarketItem
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.network.NetworkManager
import ru.jalnotro.sdk.payment.PaymentEventsListener
import ru.jalnotro.sdk.storage.AcknowledgedPurchase
import ru.jalnotro.sdk.storage.AcknowledgedPurchaseDao

/**
 * Hands out one shared client (a new one after it is closed) and owns the client-wide payment
 * listener: after a paid order it looks for purchases not yet acknowledged, reports each once as
 * [NewPurchaseResult.Success] and records it in [acknowledgedPurchaseDao].
 */
internal class SdkApiClientDispatcherImpl(
    private val applicationId: String,
    private val networkManager: NetworkManager,
    private val authorizationManager: AuthorizationManager,
    private val acknowledgedPurchaseDao: AcknowledgedPurchaseDao,
    private val logsManager: LogsManager,
    private val loggingCoroutineExceptionHandler: CoroutineExceptionHandler,
    private val sdkApiClientFactory: SdkApiClientFactory,
    private val networkRequestsControllerFactory: NetworkRequestsControllerFactory,
) : SdkApiClientDispatcher {

    private val coroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    /**
     * The set ignores the same listener added twice, and copy-on-write iteration lets listeners
     * register or dispose while a result is being delivered.
     */
    private val newPurchasesListeners = CopyOnWriteArraySet<(NewPurchaseResult) -> Unit>()
    /**
     * Guarded by this object's monitor: getClient is synchronized and the close listener locks the
     * same object.
     */
    private var client: SdkApiClient? = null

    private val paymentEventsListener = object : PaymentEventsListener {
        override fun onPaymentSucceeded() {
            // A thrown exception counts as a failed attempt, and the loop stops at the first
            // attempt that reports something new; NetworkRequestsControllerFactoryImpl, for
            // example, gives five attempts 2 seconds apart.
            coroutineScope.launch(loggingCoroutineExceptionHandler) {
                // The store backend may list the purchase a little after the payment.
                networkRequestsControllerFactory.create().repeatUntilDone { notifyNewPurchases() }
            }
        }

        override fun onNewPurchaseResult(purchase: NewPurchaseResult) = notifyListeners(purchase)
    }

    private val subscriptionsLoadedListener = SubscriptionsLoadedListener { subscriptions ->
        logsManager.d("Subscriptions loaded: ${subscriptions.size}")
    }

    override fun registerNewPurchasesListener(listener: (NewPurchaseResult) -> Unit): ListenerDisposer {
        newPurchasesListeners += listener
        return FunctionListenerDisposer { newPurchasesListeners -= listener }
    }

    override fun requestClient(request: (SdkApiClient) -> Unit) {
        // The client is handed out even when no user comes back; the user only reaches the log.
        authorizationManager.getSelectedUserFromMarket(loginIfAbsent = true) { user ->
            logsManager.d("Client requested, user: ${user?.id}")
            coroutineScope.launch(loggingCoroutineExceptionHandler) { request(getClient()) }
        }
    }

    @Synchronized
    private fun getClient(): SdkApiClient = client ?: sdkApiClientFactory
        .create(paymentEventsListener, subscriptionsLoadedListener)
        .also { created ->
            client = created
            // The identity check keeps an older client's close from clearing a newer one.
            created.registerOnCloseListener { synchronized(this) { if (client === created) client = null } }
        }

    /** True when at least one new purchase was reported. */
    private fun notifyNewPurchases(): Boolean {
        val billingApi = networkManager.getNetworkBillingApi()
        val acknowledged = acknowledgedPurchaseDao.getTokens().toSet()
        val products = billingApi.getActivePurchases(applicationId).execute().body().orEmpty()
            .map { it.toActivePurchase() }
            .map {
                NewPurchaseResult.Success(
                    orderId = it.order.id, orderToken = it.order.token, token = it.token, count = 1,
                    isTest = it.order.isTest, productId = it.product.id, productGuid = it.product.guid,
                    productType = MarketItem.PRODUCT, purchaseUserParams = it.purchaseUserParams,
                )
            }
        val subscriptions = billingApi.getSubscriptionsToAcknowledge(applicationId).execute().body().orEmpty()
            .map { it.toSubscriptionToAcknowledge() }
            .map {
                NewPurchaseResult.Success(
                    orderId = it.order.id, orderToken = it.order.token, token = it.token, count = 1,
                    isTest = it.order.isTest, productId = it.subscription.id, productGuid = it.subscription.guid,
                    productType = MarketItem.SUBSCRIPTION, purchaseUserParams = it.purchaseUserParams,
                )
            }
        // For example, if the backend returns tokens A and B and A is already stored, only B is
        // stored and reported, and the attempt returns true.
        val newPurchases = (products + subscriptions).filter { it.token !in acknowledged }
        newPurchases.forEach {
            // The token is stored before notifying. If insert throws, the attempt fails and this
            // purchase is still new on the next attempt.
            acknowledgedPurchaseDao.insert(AcknowledgedPurchase(it.token))
            notifyListeners(it)
        }
        return newPurchases.isNotEmpty()
    }

    private fun notifyListeners(result: NewPurchaseResult) {
        logsManager.d("New purchase result: $result")
        // A throwing listener is logged, and the other listeners are still called.
        newPurchasesListeners.forEach { runCatching { it(result) }.onFailure(logsManager::error) }
    }
}
