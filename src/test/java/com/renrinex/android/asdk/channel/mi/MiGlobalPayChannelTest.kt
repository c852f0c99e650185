/*
 * Runs the Mi channel through ChannelTestBase against a fake Xiaomi billing client whose static
 * state each test sets up. ownedPurchases holds the purchases the store still owns, and cashier
 * decides whether a launched purchase gets paid. resetStore runs before every test so that
 * purchases and a changed cashier from one test do not leak into the next. Each test starts a
 * purchase or init, waits for the channel's result, and checks that the store ends empty, meaning
 * the purchase was consumed or never made.
 */
package com.renrinex.android.asdk.channel.mi

import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.channel.ChannelTestBase
import com.renrinex.android.asdk.core.database.DatabaseHolder
import com.xiaomi.billingclient.api.BillingClient
import com.xiaomi.billingclient.api.Purchase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MiGlobalPayChannelTest : ChannelTestBase(
    AsdkBackendServer.Channel(5, "Mi", MiGlobalPayChannel::class.java.name, mapOf("app_id" to "mi-1"))
) {
    @Before
    fun resetStore() {
        BillingClient.ownedPurchases.clear()
        // A cashier that returns false plays the player closing the payment screen; the tests that
        // want a payment replace it.
        BillingClient.cashier = BillingClient.Cashier { false }
    }

    @Test
    fun payEndsUnpaidWhenTheCashierIsClosed() {
        purchase("order-1")
        awaitResult()
        // Closing the cashier must surface as a cancellation, and no purchase may be left owned.
        assertTrue(failure is PaymentCanceledException)
        assertTrue(BillingClient.ownedPurchases.isEmpty())
    }

    @Test
    fun paidPurchaseIsVerifiedAndConsumed() {
        BillingClient.cashier = BillingClient.Cashier { paidAtBackend(it.obfuscatedProfileId); true }
        purchase("order-2")
        awaitResult()
        assertEquals("order-2", paid)
        // An empty store means the verified purchase was consumed.
        assertTrue(BillingClient.ownedPurchases.isEmpty())
    }

    @Test
    fun ownedPurchasesAreRecoveredEachWithItsOwnOrder() {
        for (orderId in listOf("lost-1", "lost-2")) {
            // Each lost purchase needs a backend order already paid, and it carries its order id
            // in the Purchase's third argument so recovery can pair them.
            backend.orders[orderId] = AsdkBackendServer.Order(orderId, PRODUCT, "player-1", "0.99", 5)
            paidAtBackend(orderId)
            BillingClient.ownedPurchases += Purchase("mi-$orderId", "token-$orderId", orderId, listOf(PRODUCT))
        }
        init()
        val expected = mapOf("lost-1" to "token-lost-1", "lost-2" to "token-lost-2")
        // Confirmed rows (status 1) must map each order to its own token; pairing both purchases
        // with one order would give a different map, for example both orders holding token-lost-1.
        waitFor("recovered purchases confirmed") {
            runBlocking(Dispatchers.IO) { DatabaseHolder.database!!.purchaseDao().listByConfirmStatus(1) }
                .associate { it.orderId to it.token } == expected
        }
        assertTrue(BillingClient.ownedPurchases.isEmpty())
    }
}
