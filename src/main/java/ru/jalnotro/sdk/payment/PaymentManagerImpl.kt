/*
 * Queues purchase requests, turns each into a registered order, opens the payment screen once a
 * signed-in user is confirmed, and maps the returned result code back to the caller's listener.
 * startPayment adds to the products queue and drains it on an IO coroutine, where each request is
 * validated, given a random order id and checked for login. The sessions map links each order id
 * to its listener. The result and failure paths remove that entry before notifying, so a later
 * result for the same id finds no listener to call. notifyError additionally fails every request
 * still waiting in the queue.
 */
package ru.jalnotro.sdk.payment

import android.content.Context
import android.content.Intent
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.jalnotro.pay.ipc.entity.PayResult
import ru.jalnotro.pay.ipc.entity.SdkOrder
import ru.jalnotro.sdk.analytics.AnalyticsManager
import ru.jalnotro.sdk.analytics.PaymentCancel
import ru.jalnotro.sdk.analytics.PaymentError
import ru.jalnotro.sdk.analytics.PaymentSuccess
import ru.jalnotro.sdk.authorization.AuthorizationManager
import ru.jalnotro.sdk.exception.AuthorizationNotReceivedException
import ru.jalnotro.sdk.exception.MtsPayException
import ru.jalnotro.sdk.exception.PurchaseNotExecutedException
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.model.MarketItem
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.model.PaymentStatusType
import ru.jalnotro.sdk.model.PurchaseUserParams
import ru.jalnotro.sdk.model.SavedSession
import ru.jalnotro.sdk.presentation.ErrorDialogActivity
import ru.jalnotro.sdk.presentation.PayActivity
import ru.jalnotro.sdk.presentation.entity.NoAppInstalledDialogType
import ru.jalnotro.sdk.presentation.permission.PermissionDialogActivity
import ru.jalnotro.sdk.storage.SessionStorage
import ru.jalnotro.sdk.utlis.putOrder

internal class PaymentManagerImpl(
    private val applicationContext: Context,
    private val logsManager: LogsManager,
    private val sessionStorage: SessionStorage,
    private val analyticsManager: AnalyticsManager,
    private val isDebug: Boolean,
    private val applicationId: String,
    private val authorizationManager: AuthorizationManager,
) : PaymentManager {

    /**
     * Runs on the IO dispatcher so session storage, login lookup and activity resolution happen
     * off the caller's thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO + Job())

    /**
     * Holds requests in arrival order until a draining coroutine polls them; it is concurrent
     * because startPayment may be called from any thread while a coroutine drains it.
     */
    private val products = ConcurrentLinkedQueue<ProductItem>()
    /**
     * Keyed by the UUID order id from registerOrder; entries live from registration until the
     * outcome for that order is delivered.
     */
    private val sessions = ConcurrentHashMap<String, PaymentEventsListener>()

    override fun startPayment(
        item: MarketItem,
        purchaseUserParams: PurchaseUserParams?,
        paymentEventsListener: PaymentEventsListener
    ) {
        products.offer(
            ProductItem(
                item,
                purchaseUserParams,
                paymentEventsListener
            )
        )
        // Each call launches its own draining coroutine; because poll is atomic, two coroutines
        // running together never take the same request.
        processProducts()
    }

    override fun onPaymentResult(result: PayResult) {
        // remove returns null for an unknown or already handled id; processPurchase still logs and
        // records analytics, but no listener is called.
        val item = sessions.remove(result.sdkOrderId)
        processPurchase(result, item)
    }

    override fun onPaymentFail(item: SdkOrder?, t: Throwable) {
        notifyError(item, t)
    }

    /**
     * Fails only this order's listener, unlike onPaymentFail, which also fails every queued
     * request.
     */
    override fun onShowPaymentActivityFail(item: SdkOrder, t: Throwable) {
        sessions.remove(item.sdkOrderId)?.onNewPurchaseResult(NewPurchaseResult.Error(t))
    }

    /**
     * Fails all requests still queued with the same throwable, then the listener of the given
     * order if it is still registered; with a null order only the queue is failed.
     */
    private fun notifyError(item: SdkOrder?, throwable: Throwable) {
        var productItem = products.poll()
        while (productItem != null) {
            productItem.paymentListener.onNewPurchaseResult(NewPurchaseResult.Error(throwable))
            productItem = products.poll()
        }
        item?.let { sessions.remove(it.sdkOrderId) }?.onNewPurchaseResult(NewPurchaseResult.Error(throwable))
    }

    private fun processProducts() {
        coroutineScope.launch {
            var item = products.poll()
            while (item != null) {
                // Any failure in validation, registration or the login check fails only this
                // request, and the loop moves on to the next one.
                try {
                    validatePurchaseUserParams(item.purchaseUserParams)
                    val order = registerOrder(
                        item.marketItem,
                        item.purchaseUserParams,
                        item.paymentListener
                    )
                    checkLogin(order)
                } catch (t: Throwable) {
                    item.paymentListener.onNewPurchaseResult(NewPurchaseResult.Error(t))
                }
                item = products.poll()
            }
        }
    }

    private fun checkLogin(order: SdkOrder) {

        // Works through a callback: a non-null user opens the payment screen, and a null user
        // removes the session and reports AuthorizationNotReceivedException.
        authorizationManager.getSelectedUserFromMarket(true) {
            if (it != null) {
                startPaymentActivity(order)
            } else {
                sessions.remove(order.sdkOrderId)?.let {
                    it.onNewPurchaseResult(NewPurchaseResult.Error(AuthorizationNotReceivedException()))
                }
            }
        }
    }

    private fun startPaymentActivity(order: SdkOrder) {
        // If PayActivity does not resolve, this order and every queued request are failed and the
        // not-installed dialog is shown.
        if (Intent(applicationContext, PayActivity::class.java)
                .resolveActivityInfo(applicationContext.packageManager, 0) != null
        ) {
            try {
                applicationContext.startActivity(
                    Intent(applicationContext, PayActivity::class.java).apply {
                        putOrder(order)
                        // The activity is started from the application context rather than an
                        // Activity, and Android requires a new task in that case.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                )

            } catch (t: Throwable) {
                // If the launch throws, the order's listener gets the error and its session is
                // dropped, so a later result for this id notifies no one.
                logsManager.e("Failed to start payment activity: $t")
                sessions.remove(order.sdkOrderId)?.onNewPurchaseResult(
                    NewPurchaseResult.Error(t)
                )
            }
        } else {
            launchNotInstallJalnoTroError(order)
        }
    }

    private fun launchNotInstallJalnoTroError(order: SdkOrder) {
        // This runs before the dialog, so queued requests and this order are failed even if
        // showing the dialog fails.
        notifyError(order, RuntimeException("JalnoTro not installed"))
        applicationContext.startActivity(
            ErrorDialogActivity.getIntent(
                applicationContext,
                NoAppInstalledDialogType()
            )
        )
    }

    private fun processPurchase(
        result: PayResult,
        paymentEventsListener: PaymentEventsListener?,
    ) {
        // Delivers any exception thrown inside the success coroutine to the listener as an error
        // result.
        val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
            paymentEventsListener.notifyNewPurchaseErrorListeners(throwable)
        }

        // Result codes: 0 success, 1 cancelled, 2 start error, 3 purchase error, 4 permission required
        when (result.code) {
            0 -> {
                coroutineScope.launch(exceptionHandler) {
                    // The stored session is found by the order id, while the analytics event uses
                    // the session id returned in the result.
                    val session = sessionStorage.getSession(result.sdkOrderId)
                    val sessionId = result.sessionId
                    // The success event is recorded only when sessionId is non-blank and a saved
                    // session exists; otherwise only a warning is logged, and in every case
                    // onPaymentSucceeded is still called.
                    when {
                        sessionId.isNullOrBlank() -> logsManager.w(
                            "Successful payment without sessionId. PaymentId: ${result.paymentId}"
                        )

                        session == null -> logsManager.w(
                            "Successful payment, but session not found for $sessionId: ${result.paymentId}"
                        )

                        else -> analyticsManager.record(
                            PaymentSuccess(
                                sessionId = sessionId,
                                productGuid = session.productGuid,
                                price = session.price.toFloat()
                            )
                        )
                    }
                    paymentEventsListener?.onPaymentSucceeded()
                }
            }

            1 -> {
                logsManager.d("Payment canceled")
                // The cancel event uses the order id as its session id, unlike the success path.
                analyticsManager.record(PaymentCancel(sessionId = result.sdkOrderId))

                paymentEventsListener.notifyNewPurchaseErrorListeners(
                    PurchaseNotExecutedException(
                        "Purchase was cancelled",
                        PaymentStatusType.CANCELLED
                    )
                )
            }

            2 -> {
                logsManager.e("Start payment error")
                analyticsManager.record(
                    PaymentError(
                        errorBody = "Payment start error",
                        sessionId = result.sdkOrderId
                    )
                )

                paymentEventsListener.notifyNewPurchaseErrorListeners(
                    MtsPayException(
                        "Start payment error"
                    )
                )
            }

            3 -> {
                logsManager.e("Error while purchase")
                analyticsManager.record(
                    PaymentError(
                        errorBody = "Error while purchase",
                        sessionId = result.sdkOrderId
                    )
                )

                paymentEventsListener.notifyNewPurchaseErrorListeners(
                    MtsPayException("Error while purchase")
                )
            }

            4 -> {
                // The permission dialog opens, and the listener is told the purchase was cancelled
                // rather than left waiting.
                applicationContext.startActivity(PermissionDialogActivity.getIntent(applicationContext))
                logsManager.d("Permission dialog launch")

                paymentEventsListener.notifyNewPurchaseErrorListeners(
                    PurchaseNotExecutedException(
                        "Purchase activity wasn't shown",
                        PaymentStatusType.CANCELLED
                    )
                )
            }

            else -> {
                logsManager.d("Payment unknown status")

                paymentEventsListener.notifyNewPurchaseErrorListeners(
                    UnknownError("Purchase failed")
                )
            }
        }
    }

    /**
     * Defined on a nullable receiver so every branch can pass a possibly missing listener without
     * its own null check.
     */
    private fun PaymentEventsListener?.notifyNewPurchaseErrorListeners(error: Throwable) {
        this?.onNewPurchaseResult(NewPurchaseResult.Error(error))
    }

    private fun registerOrder(
        item: MarketItem,
        purchaseUserParams: PurchaseUserParams?,
        listener: PaymentEventsListener
    ): SdkOrder {
        // A fresh UUID makes each request a distinct order, even for the same product. The saved
        // session lets the success path rebuild the product guid and price for analytics.
        val uuid = UUID.randomUUID().toString()
        sessionStorage.addSession(uuid, SavedSession(item.guid, item.cost.valueExact))
        sessions[uuid] = listener

        return SdkOrder(
            applicationId = applicationId,
            sdkOrderId = uuid,
            productGuid = item.guid,
            productType = item.productType,
            productVer = 80001,
            obfuscatedAccountId = purchaseUserParams?.obfuscatedAccountId,
            obfuscatedProfileId = purchaseUserParams?.obfuscatedProfileId,
        )
    }

    /**
     * Null params, null ids and ids of up to 64 characters pass; a 65-character account id throws
     * here, and processProducts delivers that as an Error result to the request's listener.
     */
    @Throws(IllegalArgumentException::class)
    private fun validatePurchaseUserParams(userParams: PurchaseUserParams?) {
        if (userParams == null) return

        userParams.obfuscatedAccountId?.let { id ->
            if (id.isNotEmpty() && id.length > 64) {
                throw IllegalArgumentException("Obfuscated account id length is greater than 64")
            }
        }
        userParams.obfuscatedProfileId?.let { id ->
            if (id.isNotEmpty() && id.length > 64) {
                throw IllegalArgumentException("Obfuscated profile id length is greater than 64")
            }
        }
    }

    /**
     * Returns the flag given to the constructor unchanged.
     */
    override fun isDebugPayment(): Boolean = isDebug

    /**
     * Carries one request from startPayment until a draining coroutine polls it.
     */
    private data class ProductItem(
        val marketItem: MarketItem,
        val purchaseUserParams: PurchaseUserParams?,
        val paymentListener: PaymentEventsListener
    )
}
