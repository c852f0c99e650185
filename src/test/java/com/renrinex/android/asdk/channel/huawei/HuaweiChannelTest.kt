/*
 * Tests HuaweiChannel through the shared purchase flow in three cases: a refused payment, a paid
 * one, and the recovery at init of a purchase that is still owned at IapClient. IapClient's owned
 * list and cashier are static, so resetStore clears them before each test.
 */
package com.renrinex.android.asdk.channel.huawei

import com.huawei.hms.iap.InAppPurchaseData
import com.huawei.hms.iap.IapClient
import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.channel.ChannelTestBase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HuaweiChannelTest : ChannelTestBase(AsdkBackendServer.Channel(4, "Huawei", HuaweiChannel::class.java.name)) {
    @Before
    fun resetStore() {
        IapClient.ownedPurchases.clear()
        // The default cashier returns false, and the first test expects that to end in
        // PaymentCanceledException.
        IapClient.cashier = { false }
    }

    @Test
    fun payEndsUnpaidWhenTheCashierIsClosed() {
        purchase("order-1")
        awaitResult()
        assertTrue(failure is PaymentCanceledException)
        assertTrue(IapClient.ownedPurchases.isEmpty())
    }

    @Test
    fun paidPurchaseIsVerifiedAndConsumed() {
        // The order id arrives as the developer payload. The cashier marks that order paid at the
        // backend and then reports success. An empty owned list afterwards shows that the purchase
        // was consumed.
        IapClient.cashier = { paidAtBackend(it.developerPayload); true }
        purchase("order-2")
        awaitResult()
        assertEquals("order-2", paid)
        assertTrue(IapClient.ownedPurchases.isEmpty())
    }

    @Test
    fun ownedPurchaseIsRecoveredAtInit() {
        // Channel id 4 matches the id this test's channel is registered with.
        backend.orders["lost-1"] = AsdkBackendServer.Order("lost-1", PRODUCT, "player-1", "0.99", 4)
        paidAtBackend("lost-1")
        // The fourth argument ties the owned purchase to order lost-1. init alone, with no
        // purchase call, must consume it.
        IapClient.ownedPurchases += InAppPurchaseData("hw-1", PRODUCT, "token-1", "lost-1", 1L)
        init()
        waitFor("recovered purchase consumed") { IapClient.ownedPurchases.isEmpty() }
    }
}
