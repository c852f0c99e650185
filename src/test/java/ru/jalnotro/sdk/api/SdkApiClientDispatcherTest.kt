/*
 * Runs SdkApiClientDispatcher end to end under Robolectric against a StoreBackend, plus store
 * components registered on the shadow package manager: StoreAuthService for the auth binding and
 * StorePayActivity for the pay intent. start() registers those components, calls init, waits until
 * get() stops throwing, and adds a listener that collects every NewPurchaseResult into results.
 * Each test then reaches an SdkApiClient through requestClient, blocking with withClient or
 * callback, and drives screens by taking started intents off the application shadow. waitFor idles
 * the main looper between polls, so posted callbacks and activity starts run while a test waits.
 */
package ru.jalnotro.sdk.api

import android.app.Activity
import android.app.AppOpsManager
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.gson.JsonParser
import com.renrinex.android.asdk.core.R
import java.lang.reflect.Proxy
import java.math.BigDecimal
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicReference
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemProperties
import org.robolectric.util.ReflectionHelpers
import ru.jalnotro.pay.ipc.entity.PayResult
import ru.jalnotro.pay.ipc.entity.SdkOrder
import ru.jalnotro.sdk.exception.AuthorizationNotReceivedException
import ru.jalnotro.sdk.exception.PurchaseNotExecutedException
import ru.jalnotro.sdk.exception.UsingClosedObjectException
import ru.jalnotro.sdk.model.MarketProduct
import ru.jalnotro.sdk.model.MarketProductsFilter
import ru.jalnotro.sdk.model.MarketProductsPage
import ru.jalnotro.sdk.model.NewPurchaseResult
import ru.jalnotro.sdk.model.PaymentStatusType
import ru.jalnotro.sdk.model.PurchaseUserParams
import ru.jalnotro.sdk.model.SdkApiOptions
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.model.SubscriptionsPage
import ru.jalnotro.sdk.model.networkrequest.ActiveProductResponse
import ru.jalnotro.sdk.model.networkrequest.ActivePurchase
import ru.jalnotro.sdk.model.networkrequest.ActivePurchaseResponse
import ru.jalnotro.sdk.model.networkrequest.Order
import ru.jalnotro.sdk.model.networkrequest.OrderSubscriptionResponse
import ru.jalnotro.sdk.model.networkrequest.PurchaseOrderResponse
import ru.jalnotro.sdk.model.networkrequest.PurchaseUserParamsResponse
import ru.jalnotro.sdk.model.networkrequest.Subscription
import ru.jalnotro.sdk.model.networkrequest.SubscriptionStatus
import ru.jalnotro.sdk.presentation.AuthorizationActivity
import ru.jalnotro.sdk.presentation.ErrorDialogActivity
import ru.jalnotro.sdk.presentation.PayActivity
import ru.jalnotro.sdk.presentation.permission.PermissionDialogActivity
import ru.jalnotro.sdk.stand.StandManagerImpl
import ru.jalnotro.store.StoreAccount
import ru.jalnotro.store.StoreAuthService
import ru.jalnotro.store.StoreBackend
import ru.jalnotro.store.StorePayActivity

/**
 * The SDK as the Jalnotro channel drives it, from SdkApiClientDispatcher.init and get(), against
 * the store app and store backend stand-ins.
 */
@RunWith(RobolectricTestRunner::class)
class SdkApiClientDispatcherTest {

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Tests fill its purchase and subscription lists before start() and read analyticsEvents
     * afterwards. setUp writes its base URL into StandManagerImpl's preferences.
     */
    private val backend = StoreBackend()
    /**
     * Receives, in order, every result given to the listener that start() registers.
     */
    private val results = CopyOnWriteArrayList<NewPurchaseResult>()
    /**
     * Set by start(); a test that skips start() fails on first use.
     */
    private lateinit var dispatcher: SdkApiClientDispatcher

    @Before
    fun setUp() {
        // Most tests need a signed-in store account. storeLoginThroughTheSignInScreen signs out
        // again before start().
        StoreAccount.signedIn = true
        app.getSharedPreferences(StandManagerImpl.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString(StandManagerImpl.KEY_BASE_URL, backend.baseUrl).commit()
    }

    @After
    fun tearDown() {
        // StorePayActivity.answer is static, so each test resets it to code 1, the answer the
        // cancel test relies on. This stops a test that sets code 0 or 4 from affecting the next
        // one.
        StorePayActivity.answer = { PayResult(it.sdkOrderId, code = 1, sessionId = null, paymentId = null) }
        backend.close()
    }

    @Test
    fun productCatalogueAllAndByPageFilteredByIds() {
        start()
        val client = withClient { it }
        // One product a page, so a filtered walk crosses pages that hold no match.
        ReflectionHelpers.setField(client, "pageSize", 1)
        // With pageSize 1, asking for coins_500 and no_ads at page size 2 with an empty cursor
        // returns only coins_500 on the first page. The returned cursor must then lead on to
        // no_ads.
        val (all, page) = withClient {
            it.getMarketProductsSync(filter()) to it.getMarketProductsPageSync(filter("coins_500", "no_ads"), 2, "")
        }
        assertEquals(listOf("coins_100", "coins_500", "no_ads"), all.map { it.id })
        // BigDecimal equality includes scale, so the cost has to be exactly 99.00; a value of 99.0
        // would not match.
        assertEquals(BigDecimal("99.00"), all[0].cost.valueExact)
        assertEquals(listOf("coins_500"), page.results!!.map { it.id })
        assertEquals(listOf("no_ads"), client.getMarketProductsSync(filter("no_ads")).map { it.id })
        // The async page call is handed the returned nextCursor and is expected to report a
        // Success holding the remaining match.
        val next = callback<SdkRequestResult<MarketProductsPage>> { client.getMarketProductsPageAsync(filter("coins_500", "no_ads"), 2, page.nextCursor!!, it) }
        assertEquals(listOf("no_ads"), (next as SdkRequestResult.Success).value.results!!.map { it.id })
    }

    @Test
    fun subscriptionsCarryTheUserState() {
        // A confirmed vip_month record is added before start, so vip_month should come back ACTIVE
        // with the user's order-7. vip_year has no user record and stays DEFAULT.
        backend.userSubscriptions += userSubscription(isConfirmed = true)
        start()
        val client = withClient { it }
        ReflectionHelpers.setField(client, "pageSize", 1)
        val subscriptions = withClient { it.getSubscriptionsSync(filter()) }.associateBy { it.id }
        assertEquals(SubscriptionStatus.ACTIVE, subscriptions.getValue("vip_month").status)
        assertEquals("order-7", subscriptions.getValue("vip_month").order?.orderId)
        assertEquals(7, subscriptions.getValue("vip_month").trialPeriod?.days)
        assertEquals(SubscriptionStatus.DEFAULT, subscriptions.getValue("vip_year").status)
        assertEquals("vip_year", withClient { it.getSubscriptionsSync(filter("vip_year")) }.single().id)
        val page = callback<SdkRequestResult<SubscriptionsPage>> { client.getSubscriptionsPageAsync(filter("vip_month"), 10, "", it) }
        assertEquals(SubscriptionStatus.ACTIVE, (page as SdkRequestResult.Success).value.results!!.single().status)
    }

    @Test
    fun activePurchasesHistoryAndSubscriptionsToAcknowledge() {
        // Given one active purchase and one unconfirmed subscription, the history is expected to
        // be empty, and vip_month is the single subscription to acknowledge.
        backend.activePurchases += activePurchase()
        backend.userSubscriptions += userSubscription(isConfirmed = false)
        start()
        val (history, toAcknowledge) = withClient { it.getPurchasesHistorySync() to it.getSubscriptionsToAcknowledgeSync() }
        assertEquals(0, history.size)
        assertEquals("vip_month", toAcknowledge.single().subscription.id)
        val client = withClient { it }
        val active = callback<SdkRequestResult<Array<ActivePurchase>>> { client.getActivePurchasesAsync(it) }
        val purchase = (active as SdkRequestResult.Success).value.single()
        assertEquals("coins_100", purchase.product.id)
        assertEquals(PurchaseUserParams("asdk-order-1", null), purchase.purchaseUserParams)
    }

    @Test
    fun userIdComesFromTheStoreToken() {
        start()
        val userId = callback<SdkRequestResult<String>> { done -> dispatcher.requestClient { it.getUserId(done) } }
        // The id must equal the store account's USER_ID exactly.
        assertEquals(SdkRequestResult.Success(StoreAccount.USER_ID), userId)
    }

    @Test
    fun storeAuthServiceThatRefusesTheBindFailsTheUserRequest() {
        // Declaring the auth action unbindable makes bindService fail, so no authorization arrives
        // and getUserId reports AuthorizationNotReceivedException.
        shadowOf(app).declareActionUnbindable("ru.jalnotro.auth.ipc.REMOTE_AUTH")
        start()
        val userId = callback<SdkRequestResult<String>> { done -> dispatcher.requestClient { it.getUserId(done) } }
        assertTrue((userId as SdkRequestResult.Error).error is AuthorizationNotReceivedException)
    }

    @Test
    fun payScreenThatDoesNotResolveFailsTheOrder() {
        start()
        val product = product("coins_100")
        // With PayActivity removed, the SDK's pay intent has nothing to resolve, and the order
        // fails with the not-installed message.
        shadowOf(app.packageManager).removeActivity(ComponentName(app, PayActivity::class.java))
        val error = AtomicReference<Throwable>()
        dispatcher.requestClient { it.startBuyingProductActivityForResult(product, null) { e -> error.set(e) } }
        assertEquals("JalnoTro not installed", waitFor { error.get() }.message)
    }

    @Test
    fun buyingAProductEndsUnpaidAndTheListenerGetsTheCancel() {
        start()
        val product = product("coins_100")
        val error = AtomicReference<Throwable>()
        // With the default answer, code 1, the per-call listener is expected to get
        // PurchaseNotExecutedException with status CANCELLED, and the new-purchases listener a
        // single Error.
        dispatcher.requestClient { it.startBuyingProductActivityForResult(product, PurchaseUserParams("asdk-order-1", null)) { e -> error.set(e) } }
        payInStore()
        assertEquals(PaymentStatusType.CANCELLED, (waitFor { error.get() } as PurchaseNotExecutedException).status)
        assertTrue((results.single() as NewPurchaseResult.Error).throwable is PurchaseNotExecutedException)
    }

    @Test
    fun analyticsEventOfACancelledSubscriptionReachesTheBackend() {
        start()
        // start() builds its options with setAnalyticsEnable(false), yet the test still expects
        // the rejected event to reach the backend.
        val subscription = withClient { it.getSubscriptionsSync(filter("vip_year")).single() }
        dispatcher.requestClient { it.startBuyingSubscriptionActivityForResult(subscription, null, null) }
        payInStore()
        // The event body is parsed as JSON and must carry actionName "rejected", the store user id
        // and this app's package name.
        val event = JsonParser.parseString(waitFor { backend.analyticsEvents.firstOrNull() }).asJsonObject
        assertEquals("rejected", event["actionName"].asString)
        assertEquals(StoreAccount.USER_ID, event["userId"].asString)
        assertEquals(app.packageName, event["packageName"].asString)
    }

    @Test
    fun storeLoginThroughTheSignInScreen() {
        // Signed out, the catalogue call is expected to complete only after AuthorizationActivity
        // has been set up. It then returns all three products, and the account is signed in.
        StoreAccount.signedIn = false
        start()
        val products = AtomicReference<Result<Array<MarketProduct>>>()
        // runCatching carries a failure inside the requested block back to the test as a Result.
        dispatcher.requestClient { products.set(runCatching { it.getMarketProductsSync(filter()) }) }
        startedActivity(AuthorizationActivity::class.java)
        assertEquals(3, waitFor { products.get() }.getOrThrow().size)
        assertTrue(StoreAccount.signedIn)
    }

    @Test
    fun tokenReplacedByTheStoreIsRefreshedAfterA401() {
        start()
        val authorizationManager = SdkApiClientDispatcher.di!!.authorizationManager
        // The token is read inside withClient, so a client already exists when it is taken.
        val oldToken = withClient { authorizationManager.getCurrentAccessToken() }
        // The store issues a new token, making the old one stale. The history call must still
        // succeed with 0 items, and the manager must end up holding a token the store accepts as
        // current.
        StoreAccount.issueToken()
        assertEquals(0, withClient { it.getPurchasesHistorySync() }.size)
        val newToken = authorizationManager.getCurrentAccessToken()!!
        assertNotEquals(oldToken, newToken)
        assertTrue(StoreAccount.isCurrent(newToken))
    }

    @Test
    fun permissionNeededOnMiuiOpensItsPermissionEditor() {
        // The device reports a vendor ROM version, and denyAppOps makes every app-op check come
        // back ignored. With the answer code set to 4, the test expects the permission dialog
        // rather than a plain failure.
        ShadowSystemProperties.override("ro.miui.ui.version.name", "V140")
        denyAppOps()
        val editor = ComponentName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
        // The editor is registered with its action so that the dialog's positive button has an
        // activity to open.
        register(editor, "miui.intent.action.APP_PERM_EDITOR")
        StorePayActivity.answer = { PayResult(it.sdkOrderId, code = 4, sessionId = null, paymentId = null) }
        start()
        val product = product("coins_100")
        dispatcher.requestClient { it.startBuyingProductActivityForResult(product, null, null) }
        payInStore()
        val dialog = startedActivity(PermissionDialogActivity::class.java)
        assertFalse(dialog.isFinishing)
        dialog.findViewById<Button>(R.id.jalnotro_dialog_positive)!!.performClick()
        val opened = waitFor { shadowOf(app).nextStartedActivity?.takeIf { it.component == editor } }
        // The editor is expected to receive the STORE package in extra_pkgname.
        assertEquals("ru.jalnotro", opened.getStringExtra("extra_pkgname"))
        // The purchase itself still ends as an Error with PurchaseNotExecutedException for the
        // new-purchases listener.
        assertTrue((waitFor { results.firstOrNull() } as NewPurchaseResult.Error).throwable is PurchaseNotExecutedException)
    }

    @Test
    fun closedClientRefusesCallsAndTheNextRequestGetsANewOne() {
        start()
        val product = product("coins_100")
        val subscription = withClient { it.getSubscriptionsSync(filter("vip_year")).single() }
        // close() runs inside requestClient and the same object is returned, so every call below
        // hits a closed client.
        val closed = withClient { it.apply { close() } }
        // A closed client refuses in three ways: sync calls throw UsingClosedObjectException,
        // async calls deliver it as an Error, and buy calls pass it to their listener.
        assertThrows(UsingClosedObjectException::class.java) { closed.getMarketProductsPageSync(filter(), 10, "") }
        val active = callback<SdkRequestResult<Array<ActivePurchase>>> { closed.getActivePurchasesAsync(it) }
        assertTrue((active as SdkRequestResult.Error).error is UsingClosedObjectException)
        val buyError = AtomicReference<Throwable>()
        closed.startBuyingProductActivityForResult(product, null) { buyError.set(it) }
        // getAndSet clears the slot so the subscription check cannot pass on the product call's
        // leftover error.
        assertTrue(buyError.getAndSet(null) is UsingClosedObjectException)
        closed.startBuyingSubscriptionActivityForResult(subscription, null) { buyError.set(it) }
        assertTrue(buyError.get() is UsingClosedObjectException)
        val next = withClient { it }
        assertNotEquals(closed, next)
        // After a pause and an idle, the refused buy calls must not have started any activity.
        Thread.sleep(300)
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun paidOrderIsReportedAsANewPurchaseAndAcknowledged() {
        backend.activePurchases += activePurchase()
        // The pay answer is code 0 with a session id and a payment id. The expected Success takes
        // its order, token, product and test flag from activePurchase().
        StorePayActivity.answer = { PayResult(it.sdkOrderId, code = 0, sessionId = "session-1", paymentId = "payment-1") }
        start()
        val product = product("coins_100")
        dispatcher.requestClient { it.startBuyingProductActivityForResult(product, PurchaseUserParams("asdk-order-1", null), null) }
        payInStore()
        assertEquals(
            NewPurchaseResult.Success(
                orderId = "order-9", orderToken = "order-token-9", token = "purchase-1", count = 1, isTest = true,
                productId = "coins_100", productGuid = "b7d1c2a0-0001", productType = "PRODUCT",
                purchaseUserParams = PurchaseUserParams("asdk-order-1", null),
            ),
            waitFor { results.firstOrNull() },
        )
        // The purchase token is expected to be the only entry in the acknowledged-purchases table,
        // which is read inside withClient.
        assertEquals(listOf("purchase-1"), withClient { SdkApiClientDispatcher.di!!.database.acknowledgedPurchaseDao().getTokens() })
        // A confirmed analytics event must also reach the backend, or waitFor fails after 15
        // seconds.
        waitFor { backend.analyticsEvents.firstOrNull { "\"confirmed\"" in it } }
    }

    @Test
    fun withoutTheStoreAppTheUserIsMissingAndTheDialogSaysSo() {
        // With no store components registered, the auth bind finds no service, getUserId fails,
        // and an ErrorDialogActivity is started whose title says the store is missing.
        start(storeInstalled = false)
        val userId = callback<SdkRequestResult<String>> { done -> dispatcher.requestClient { it.getUserId(done) } }
        assertTrue((userId as SdkRequestResult.Error).error is AuthorizationNotReceivedException)
        val dialog = startedActivity(ErrorDialogActivity::class.java)
        assertEquals("JalnoTro is not installed", dialog.findViewById<TextView>(R.id.jalnotro_dialog_title)!!.text.toString())
    }

    @Test
    fun tooLongPurchaseParamsFailBeforeAnyOrder() {
        start()
        val product = product("coins_100")
        val error = AtomicReference<Throwable>()
        dispatcher.requestClient { it.startBuyingProductActivityForResult(product, PurchaseUserParams("x".repeat(65), null)) { e -> error.set(e) } }
        assertTrue(waitFor { error.get() } is IllegalArgumentException)
    }

    /**
     * Registers the store's auth service and pay activity unless storeInstalled is false. It then
     * inits with logs on and analytics off, waits for get(), and collects every new purchase
     * result into results.
     */
    private fun start(storeInstalled: Boolean = true) {
        if (storeInstalled) {
            val auth = ComponentName(STORE, StoreAuthService::class.java.name)
            // The service is declared with the REMOTE_AUTH filter, and its onBind binder is handed
            // to the shadow, so a bind by that intent connects straight to StoreAuthService.
            shadowOf(app.packageManager).addServiceIfNotPresent(auth)
            shadowOf(app.packageManager).addIntentFilterForService(auth, IntentFilter("ru.jalnotro.auth.ipc.REMOTE_AUTH"))
            shadowOf(app).setComponentNameAndServiceForBindService(auth, Robolectric.setupService(StoreAuthService::class.java).onBind(null))
            register(ComponentName(STORE, StorePayActivity::class.java.name), SdkOrder.ACTION_PAY)
        }
        SdkApiClientDispatcher.init(app, SdkApiOptions.Builder(APP_ID).setLogsUsing(true).setAnalyticsEnable(false).build())
        // get() is tried repeatedly; runCatching turns each failed try into null so that waitFor
        // keeps polling.
        dispatcher = waitFor { runCatching { SdkApiClientDispatcher.get() }.getOrNull() }
        dispatcher.registerNewPurchasesListener { results += it }
    }

    /**
     * Implicit startActivity intents carry CATEGORY_DEFAULT, so the filter needs that category for
     * the action to resolve.
     */
    private fun register(activity: ComponentName, action: String) {
        shadowOf(app.packageManager).addActivityIfNotPresent(activity)
        shadowOf(app.packageManager).addIntentFilterForActivity(activity, IntentFilter(action).apply { addCategory(Intent.CATEGORY_DEFAULT) })
    }

    /** AppOps answers "ignored" for every operation, as for an app without the permission. */
    private fun denyAppOps() {
        // A dynamic proxy on the hidden interface returns MODE_IGNORED from every int-returning
        // method and null from all others. The proxy replaces AppOpsManager's mService field.
        val service = Class.forName("com.android.internal.app.IAppOpsService")
        val denying = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, _ ->
            if (method.returnType == Int::class.javaPrimitiveType) AppOpsManager.MODE_IGNORED else null
        }
        ReflectionHelpers.setField(app.getSystemService(AppOpsManager::class.java), "mService", denying)
    }

    /** Runs the pay screen the SDK started, and the store's payment screen it opens. */
    private fun payInStore() {
        // PayActivity is set up from the intent the SDK started. The store screen it asked for is
        // built from that request's intent and only created. Its result code and data are then fed
        // back to PayActivity.
        val pay = startedActivity(PayActivity::class.java)
        val forResult = shadowOf(pay).nextStartedActivityForResult
        val store = Robolectric.buildActivity(StorePayActivity::class.java, Intent(forResult.intent)).create().get()
        shadowOf(pay).receiveResult(forResult.intent, shadowOf(store).resultCode, shadowOf(store).resultIntent)
    }

    private fun <A : Activity> startedActivity(type: Class<A>): A {
        // Drains started intents until one targets the given class; intents for other classes are
        // discarded along the way. An empty queue ends the sequence, and waitFor tries again.
        val intent = waitFor { generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name } }
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /**
     * Looks up one product by id; single() fails if the filter matches none or more than one.
     */
    private fun product(id: String) = withClient { it.getMarketProductsSync(filter(id)).single() }

    /**
     * Runs block on the client the dispatcher hands out and waits for it. runCatching carries any
     * exception back so that getOrThrow rethrows it on the test thread.
     */
    private fun <T> withClient(block: (SdkApiClient) -> T): T {
        val result = AtomicReference<Result<T>>()
        dispatcher.requestClient { result.set(runCatching { block(it) }) }
        return waitFor { result.get() }.getOrThrow()
    }

    /**
     * Starts an async call whose callback stores its value, then waits for that value. A null
     * value would never end the wait.
     */
    private fun <T : Any> callback(start: ((T) -> Unit) -> Unit): T {
        val result = AtomicReference<T>()
        start { result.set(it) }
        return waitFor { result.get() }
    }

    /** Runs the main looper until [block] gives a value. */
    private fun <T : Any> waitFor(block: () -> T?): T {
        // Fifteen seconds, polled every 10 ms.
        val deadline = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            block()?.let { return it }
            check(System.currentTimeMillis() < deadline) { "Timed out" }
            Thread.sleep(10)
        }
    }

    /**
     * With no ids the filter is empty, which the tests use to ask for every product.
     */
    private fun filter(vararg ids: String) = MarketProductsFilter(ids.toList())

    /**
     * The purchase the backend reports as active: coins_100 in test order order-9, tied to
     * asdk-order-1 through its user params.
     */
    private fun activePurchase() = ActivePurchaseResponse(
        token = "purchase-1",
        product = ActiveProductResponse(guid = "b7d1c2a0-0001", id = "coins_100", name = "100 coins"),
        order = PurchaseOrderResponse(id = "order-9", token = "order-token-9", isTest = true),
        purchaseUserParams = PurchaseUserParamsResponse(obfuscatedAccountId = "asdk-order-1", obfuscatedProfileId = null),
    )

    /**
     * A vip_month subscription with order-7; isConfirmed decides whether it appears among the
     * subscriptions to acknowledge.
     */
    private fun userSubscription(isConfirmed: Boolean) = OrderSubscriptionResponse(
        token = "subscription-1", isConfirmed = isConfirmed, nextPaymentDate = Date(), status = SubscriptionStatus.ACTIVE,
        order = Order(amount = BigDecimal("299.00"), id = "order-7", token = "order-token-7"),
        subscription = Subscription(id = "vip_month", guid = "b7d1c2a0-1001", name = "VIP month"), purchaseUserParams = null,
    )

    private companion object {
        const val APP_ID = "game-42"
        // Package of the store app: its components are registered under it, and the permission
        // editor is expected to receive it.
        const val STORE = "ru.jalnotro"
    }
}
