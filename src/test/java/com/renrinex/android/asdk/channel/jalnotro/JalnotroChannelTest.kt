/*
 * Tests JalnotroChannel against a store setup made in the test. A StoreBackend's URL is saved in
 * the preferences that StandManagerImpl uses, StoreAuthService can be bound, and StorePayActivity
 * answers pay intents. payInStore runs the SDK's PayActivity and the store page by hand and passes
 * the page's result back, so StorePayActivity.answer decides the outcome. The recovery test
 * expects an active store purchase that is missing from the store's history to be listed as
 * needing confirmation, and one that is in the history not to be listed.
 */
package com.renrinex.android.asdk.channel.jalnotro

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.channel.ChannelTestBase
import com.renrinex.android.asdk.core.database.DatabaseHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import ru.jalnotro.pay.ipc.entity.PayResult
import ru.jalnotro.pay.ipc.entity.SdkOrder
import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.exception.PurchaseNotExecutedException
import ru.jalnotro.sdk.model.networkrequest.ActiveProductResponse
import ru.jalnotro.sdk.model.networkrequest.ActivePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.DonePurchaseProductResponse
import ru.jalnotro.sdk.model.networkrequest.DonePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.PurchaseOrderResponse
import ru.jalnotro.sdk.model.networkrequest.PurchaseUserParamsResponse
import ru.jalnotro.sdk.presentation.PayActivity
import ru.jalnotro.sdk.stand.StandManagerImpl
import ru.jalnotro.store.StoreAuthService
import ru.jalnotro.store.StoreBackend
import ru.jalnotro.store.StorePayActivity
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class JalnotroChannelTest : ChannelTestBase(
    AsdkBackendServer.Channel(2, "Jalnotro", JalnotroChannel::class.java.name, mapOf("app_id" to "game-42"))
) {
    /**
     * Created per test instance, so each test has its own store backend, which closeStore closes.
     */
    private val store = StoreBackend()

    /** The store app: its sign-in service and its payment screen, and the store backend's address. */
    @Before
    fun installStore() {
        backend.products += AsdkBackendServer.Product(COINS, "100 coins", "99.00")
        // commit writes synchronously, unlike apply, so the URL is stored before any later step
        // runs.
        app.getSharedPreferences(StandManagerImpl.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(StandManagerImpl.KEY_BASE_URL, store.baseUrl).commit()
        val packages = shadowOf(app.packageManager)
        val auth = ComponentName(STORE, StoreAuthService::class.java.name)
        packages.addServiceIfNotPresent(auth)
        packages.addIntentFilterForService(auth, IntentFilter("ru.jalnotro.auth.ipc.REMOTE_AUTH"))
        // With the service and its REMOTE_AUTH filter registered, the auth intent resolves.
        // Binding to that component then returns the binder of a StoreAuthService that Robolectric
        // set up.
        shadowOf(app).setComponentNameAndServiceForBindService(auth, Robolectric.setupService(StoreAuthService::class.java).onBind(null))
        val pay = ComponentName(STORE, StorePayActivity::class.java.name)
        packages.addActivityIfNotPresent(pay)
        // An implicit intent passed to startActivity is matched only against activity filters that
        // include CATEGORY_DEFAULT, so the pay filter needs it.
        packages.addIntentFilterForActivity(pay, IntentFilter(SdkOrder.ACTION_PAY).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    @After
    fun closeStore() {
        // answer is static and the paid test replaces it, so it is set back to code 1 after each
        // test. The cancel test expects code 1 to end in PurchaseNotExecutedException.
        StorePayActivity.answer = { PayResult(it.sdkOrderId, code = 1, sessionId = null, paymentId = null) }
        store.close()
    }

    override fun beforePurchase() {
        // Polls until SdkApiClientDispatcher.get() returns without throwing, and only then lets
        // the purchase start.
        waitFor("store SDK") { runCatching { SdkApiClientDispatcher.get() }.isSuccess }
    }

    /** Runs the SDK's pay screen and the store's payment screen it opens. */
    private fun payInStore() {
        var intent: Intent? = null
        waitFor("pay screen") {
            // Takes started activities until one is PayActivity. Other starts taken along the way
            // are dropped. If none matches yet, the next poll tries again.
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == PayActivity::class.java.name }
            intent != null
        }
        val pay = Robolectric.buildActivity(PayActivity::class.java, intent).setup().get()
        // PayActivity starts the store page for a result. The page is only created, and the result
        // code and intent it has set by then are handed back to PayActivity as that result.
        val forResult = shadowOf(pay).nextStartedActivityForResult
        val storePage = Robolectric.buildActivity(StorePayActivity::class.java, Intent(forResult.intent)).create().get()
        shadowOf(pay).receiveResult(forResult.intent, shadowOf(storePage).resultCode, shadowOf(storePage).resultIntent)
    }

    /**
     * Store ids and tokens are built from the order id: order-2 gives store-order-2 and
     * order-token-order-2. An active purchase and a history entry for the same order therefore
     * carry the same order record.
     */
    private fun order(orderId: String) = PurchaseOrderResponse(id = "store-$orderId", token = "order-token-$orderId", isTest = true)

    private fun activePurchase(orderId: String) = ActivePurchaseResponse(
        "purchase-$orderId", ActiveProductResponse(guid = "b7d1c2a0-0001", id = COINS, name = "100 coins"),
        order(orderId), PurchaseUserParamsResponse(obfuscatedAccountId = orderId, obfuscatedProfileId = null)
    )

    /** The store lists the purchase as confirmed, as it does once the game's server confirmed it. */
    private fun confirmedAtStore(orderId: String) {
        store.purchasesHistory += DonePurchaseResponse(
            "purchase-$orderId", order(orderId), DonePurchaseProductResponse("b7d1c2a0-0001", COINS, "100 coins"), Date(), null
        )
    }

    @Test
    fun payEndsUnpaidWhenTheStoreCancels() {
        purchase("order-1", COINS)
        payInStore()
        awaitResult()
        assertTrue(failure is PurchaseNotExecutedException)
    }

    @Test
    fun paidPurchaseIsMatchedByItsOrderVerifiedAndConfirmed() {
        // The answer runs when the store page is created. By the time PayActivity gets code 0, the
        // store lists the purchase as active and confirmed, and the backend has the order as paid.
        StorePayActivity.answer = {
            store.activePurchases += activePurchase("order-2")
            paidAtBackend("order-2")
            confirmedAtStore("order-2")
            PayResult(it.sdkOrderId, code = 0, sessionId = "session-1", paymentId = "payment-1")
        }
        purchase("order-2", COINS)
        payInStore()
        awaitResult()
        assertEquals("order-2", paid)
    }

    @Test
    fun onlyPurchasesTheStoreHasNotConfirmedAreRecovered() {
        for (orderId in listOf("lost-1", "done-1")) {
            // Channel id 2 matches this test's channel. Both orders are paid and active at the
            // store. They differ only in that done-1 is also in the history.
            backend.orders[orderId] = AsdkBackendServer.Order(orderId, COINS, "player-1", "99.00", 2)
            paidAtBackend(orderId)
            store.activePurchases += activePurchase(orderId)
        }
        confirmedAtStore("done-1")
        init()
        waitFor("recovered purchase verified") {
            // The DAO is queried on Dispatchers.IO inside runBlocking instead of on the test
            // thread.
            runBlocking(Dispatchers.IO) { DatabaseHolder.database!!.purchaseDao().listPurchasesNeedConfirm() }.any { it.orderId == "lost-1" }
        }
        // This is checked only after lost-1 has appeared, so done-1's absence does not just mean
        // that recovery has not run yet.
        assertTrue(runBlocking(Dispatchers.IO) { DatabaseHolder.database!!.purchaseDao().listPurchasesNeedConfirm() }.none { it.orderId == "done-1" })
    }

    private companion object {
        const val STORE = "ru.jalnotro"
        const val COINS = "coins_100"
    }
}
