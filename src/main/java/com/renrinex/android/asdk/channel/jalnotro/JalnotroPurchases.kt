/*
 * Helpers of JalnotroChannel that query the store SDK through its client dispatcher.
 * queryConfirmStatus turns the synchronous purchase-history check into a coroutine continuation.
 * recoverPurchases waits for the dispatcher and fetches the active purchases. It keeps those that
 * carry an ASDK order id and are not yet confirmed, and hands them to ASDKManager.
 */
package com.renrinex.android.asdk.channel.jalnotro

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.log.LoggerFactory
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONObject
import ru.jalnotro.sdk.api.SdkApiClient
import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

private val logger = LoggerFactory.getLogger("AChannel")

/** True when the store lists the purchase's order among the confirmed purchases. */
internal fun SdkApiClient.isConfirmed(purchase: Purchase): Boolean =
    getPurchasesHistorySync().any { it.order.id == purchase.channelOrderId }

/**
 * Resumes the continuation with isConfirmed's answer or with its exception; the history call runs
 * inside the dispatcher's client callback.
 */
internal fun JalnotroChannel.queryConfirmStatus(purchase: Purchase, continuation: CancellableContinuation<Boolean>) {
    SdkApiClientDispatcher.get().requestClient { client ->
        runCatching { client.isConfirmed(purchase) }
            .onSuccess { continuation.resume(it) }
            .onFailure { continuation.resumeWithException(it) }
    }
}

/**
 * Hands the store's paid purchases of this app's orders that are not confirmed yet to the ASDK,
 * once the store SDK is ready (it initialises in the background).
 */
internal suspend fun JalnotroChannel.recoverPurchases() {
    try {
        // get() throws until the store SDK is ready, so it is polled every 100 ms up to 50 times,
        // a wait of about five seconds.
        var dispatcher = runCatching { SdkApiClientDispatcher.get() }.getOrNull()
        for (i in 0 until 50) {
            if (dispatcher != null) break
            delay(100)
            dispatcher = runCatching { SdkApiClientDispatcher.get() }.getOrNull()
        }
        // If the dispatcher is still null after polling, get() is called once more, so its
        // exception reaches the outer catch.
        val active = suspendCancellableCoroutine { continuation ->
            (dispatcher ?: SdkApiClientDispatcher.get()).requestClient { client ->
                runCatching { client.getActivePurchasesSync() }
                    .onSuccess { continuation.resume(it) }
                    .onFailure { continuation.resumeWithException(it) }
            }
        }
        val purchases = active.mapNotNull {
            val orderId = it.purchaseUserParams?.obfuscatedAccountId ?: return@mapNotNull null
            Purchase(
                orderId, it.product.id, it.purchaseUserParams?.obfuscatedProfileId ?: "", "", it.order.token, id, it.order.id,
                channelExtraData = JSONObject().apply {
                    put("orderId", it.order.id)
                    put("orderToken", it.order.token)
                    put("token", it.token)
                    put("isTest", it.order.isTest)
                    put("productId", it.product.id)
                }.toString(),
                createTime = System.currentTimeMillis()
            )
        }.filterNot { isPurchaseConfirmed(it) }
        logger.debug("purchases to recover: ${purchases.size}")
        if (purchases.isNotEmpty()) {
            ASDKManager.tryRecoverPurchases(this, purchases)
        }
    } catch (e: Throwable) {
        // Any failure, including a dispatcher that never appears, is only logged.
        logger.warn("recover purchases failed: $e")
    }
}
