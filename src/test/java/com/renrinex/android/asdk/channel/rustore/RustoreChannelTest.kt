/*
 * Runs the RuStore channel through ChannelTestBase against a fake PurchaseInteractor whose static
 * purchases list and paymentSheet callback each test sets. Before every test, resetStore clears
 * that state, makes the sheet end unpaid and installs the store package in the shadow package
 * manager, so a test that needs the app missing must remove it itself. The tests cover a sheet
 * left unpaid, the prompt to install the app, a paid purchase confirmed after backend
 * verification, and a paid but unconfirmed purchase that gets confirmed at init.
 */
package com.renrinex.android.asdk.channel.rustore

import android.app.AlertDialog
import android.content.pm.PackageInfo
import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.channel.ChannelTestBase
import com.renrinex.android.asdk.core.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.rustore.sdk.pay.PurchaseInteractor
import ru.rustore.sdk.pay.model.InvoiceId
import ru.rustore.sdk.pay.model.OrderId
import ru.rustore.sdk.pay.model.ProductId
import ru.rustore.sdk.pay.model.Purchase
import ru.rustore.sdk.pay.model.PurchaseId
import ru.rustore.sdk.pay.model.PurchaseStatus

@RunWith(RobolectricTestRunner::class)
class RustoreChannelTest : ChannelTestBase(
    AsdkBackendServer.Channel(3, "RuStore", RustoreChannel::class.java.name, mapOf("app_id" to "console-1"))
) {
    @Before
    fun resetStore() {
        PurchaseInteractor.purchases.clear()
        // A sheet that returns false plays the player leaving it without paying.
        PurchaseInteractor.paymentSheet = { false }
        // Payments go through the RuStore app.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = PurchaseInteractor.STORE_PACKAGE })
    }

    @Test
    fun payEndsUnpaidWhenThePaymentSheetIsLeft() {
        purchase("order-1")
        awaitResult()
        assertTrue(failure is PaymentCanceledException)
        // Leaving the sheet must not leave a purchase behind in the fake store.
        assertTrue(PurchaseInteractor.purchases.isEmpty())
    }

    @Test
    fun payWithoutTheRuStoreAppPromptsToInstallIt() {
        // Removing the package that resetStore installed makes the channel see the RuStore app as
        // missing.
        shadowOf(app.packageManager).removePackage(PurchaseInteractor.STORE_PACKAGE)
        purchase("order-3")
        awaitResult()
        assertTrue(failure is PaymentCanceledException)
        // Besides reporting cancellation, the channel shows an AlertDialog whose message is the
        // rustore_not_install_tip string.
        val prompt = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.rustore_not_install_tip), shadowOf(prompt).message)
    }

    @Test
    fun paidPurchaseIsVerifiedAndConfirmed() {
        // The order is marked paid at the backend, using the purchase's orderId, before the sheet
        // reports success, so verification succeeds.
        PurchaseInteractor.paymentSheet = { paidAtBackend(it.orderId!!.value); true }
        purchase("order-2")
        awaitResult()
        assertEquals("order-2", paid)
        // single() also proves that exactly one purchase was created in the store.
        assertEquals(PurchaseStatus.CONFIRMED, PurchaseInteractor.purchases.single().status)
    }

    @Test
    fun paidPurchaseLeftUnconfirmedIsRecoveredAtInit() {
        backend.orders["lost-1"] = AsdkBackendServer.Order("lost-1", PRODUCT, "player-1", "0.99", 3)
        paidAtBackend("lost-1")
        // A PAID purchase for the backend order lost-1 that was never confirmed; init is expected
        // to find it and move it to CONFIRMED.
        PurchaseInteractor.purchases += Purchase(
            PurchaseId("p-1"), ProductId(PRODUCT), InvoiceId("i-1"), OrderId("lost-1"), PurchaseStatus.PAID, false
        )
        init()
        waitFor("recovered purchase confirmed") { PurchaseInteractor.purchases.single().status == PurchaseStatus.CONFIRMED }
    }
}
