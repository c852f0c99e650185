/*
 * Exercises ASDKManager end to end against the fake backend from ChannelTestBase, whose channel 7
 * is the web channel with verifyStatus = 1. Before each test, setUp puts short order-polling
 * settings into the backend's remote config, which init then caches. The tests cover creating
 * channels and re-confirming stored purchases, verifying stored or recovered purchases, listing
 * products, a web purchase that stays unpaid, login through a callback link, reporting the user
 * id, and the prompt to install RuStore. Stored purchases are read through DatabaseHolder on
 * Dispatchers.IO, and asynchronous outcomes are awaited with waitFor.
 */
package com.renrinex.android.asdk.core

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Looper
import androidx.room.Room
import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.channel.ChannelTestBase
import com.renrinex.android.asdk.channel.web.WebChannel
import com.renrinex.android.asdk.core.activity.RustoreNotInstallAlertDialogActivity
import com.renrinex.android.asdk.core.database.DatabaseHolder
import com.renrinex.android.asdk.core.database.SDKDatabase
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import ru.rustore.sdk.core.exception.RuStoreNotInstalledException
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class ASDKManagerTest : ChannelTestBase(AsdkBackendServer.Channel(7, "Web", WebChannel::class.java.name, verifyStatus = 1)) {
    @Before
    fun setUp() {
        // Both values are served to the SDK as remote config at init; the first test checks that
        // queryOrderStatusMaxTimes comes back cached as "2".
        backend.config["queryOrderStatusMaxTimes"] = "2"
        backend.config["queryOrderStatusIntervals"] = "20"
    }

    /**
     * Room refuses queries on the main thread, so every DAO call runs blocking on an IO thread.
     */
    private fun <T> db(block: () -> T): T = runBlocking(Dispatchers.IO) { block() }

    /**
     * Builds a channel-7 purchase of gem whose token and channel order id come from the order id;
     * for example, old-1 gives token-old-1 and ch-old-1.
     */
    private fun storedPurchase(orderId: String) =
        Purchase(orderId, "gem", "player-1", "0.99", "token-$orderId", 7, "ch-$orderId", channelExtraData = null, createTime = 1L)

    @Test
    fun initCreatesChannelsByClassNameAndReconfirmsStoredPurchases() {
        // A fresh database that already holds a row before init, as an earlier run would leave it.
        DatabaseHolder.database = Room.databaseBuilder(app, SDKDatabase::class.java, "purchase.db").build()
        // Status 2 puts the row among those needing confirm but not verify, as DatabaseHolderTest
        // shows.
        db { DatabaseHolder.insertPurchase(storedPurchase("old-1"), 2) }

        init()

        assertTrue(backend.calls.containsAll(listOf("sdk/init", "pay/list")))
        // The backend's channel list names WebChannel by class name, and init creates an instance
        // of it under id 7.
        assertTrue(ASDKManager.channelHolder.payChannels[7] is WebChannel)
        waitFor("remote config") { RainbowConfig.getCachedValue("queryOrderStatusMaxTimes") == "2" }
        // The row drops out of the confirm list once init has confirmed it with the backend.
        waitFor("stored purchase confirmed") {
            db { DatabaseHolder.database!!.purchaseDao().listPurchasesNeedConfirm() }.none { it.orderId == "old-1" }
        }
    }

    @Test
    fun storedPurchaseWaitingForVerifyIsSubmittedAtInit() {
        // The backend knows this order, so the stored purchase has something to be verified
        // against.
        backend.orders["old-2"] = AsdkBackendServer.Order("old-2", "gem", "player-1", "0.99", 7)
        DatabaseHolder.database = Room.databaseBuilder(app, SDKDatabase::class.java, "purchase.db").build()
        // Status 1 puts the row in the list needing verify.
        db { DatabaseHolder.insertPurchase(storedPurchase("old-2"), 1) }

        init()

        waitFor("verify request") { "order/verify" in backend.calls }
        // The stand-in never reports the order paid, so it stays waiting for verify.
        assertTrue(db { DatabaseHolder.database!!.purchaseDao().listPurchasesNeedVerify() }.any { it.orderId == "old-2" })
    }

    @Test
    fun getProductsReturnsTheBackendProducts() {
        init()
        var result: List<Product>? = null
        ASDKManager.getProducts(object : ValueGetListener<List<Product>> {
            override fun onSucceed(value: List<Product>) {
                result = value
            }

            override fun onFailed(throwable: Throwable) = throw throwable
        })
        waitFor("products") { result != null }
        assertEquals(listOf("gem"), result!!.map { it.id })
        // Besides calling back, getProducts caches the products in ASDKManager.products, keyed by
        // product id.
        assertEquals("0.99", ASDKManager.products["gem"]?.price)
    }

    @Test
    fun purchaseThroughWebChannelFailsWhenTheOrderStaysUnpaid() {
        init()
        // A real activity is used as the game so that the activities the purchase starts can be
        // read from its shadow.
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ASDKManager.purchaseProduct(game, "order-1", "gem", mapOf("app_id" to APP_ID), object : PublicPurchaseListener {
            override fun onSucceed(orderId: String) = throw AssertionError("paid: $orderId")

            override fun onFailed(error: Throwable) {
                failure = error
            }
        })
        // Started activities come back newest first: the pay page, then the overlay started before it.
        waitFor("pay page") { shadowOf(game).peekNextStartedActivity()?.data?.scheme == "http" }
        val page = shadowOf(game).nextStartedActivity
        val overlay = Robolectric.buildActivity(DialogActivity::class.java, shadowOf(game).nextStartedActivity).create().start()
        // This channel has no useInnerBrowser setting, so the pay page goes out as an ACTION_VIEW
        // intent for the backend pay URL.
        assertEquals(Intent.ACTION_VIEW, page.action)
        assertEquals(backend.url + "pay?order_id=order-1", page.dataString)
        // The purchase created the order at the backend before the page was opened.
        assertTrue(backend.orders.containsKey("order-1"))

        // The browser hands the callback link back to the overlay, which comes to the front again.
        overlay.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("${app.packageName}.asdkcallback://common?status=succeed"))).resume()
        waitFor("result dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue("order/query" in backend.calls)
        // Not paid: the player gives up.
        giveUpAtTheResultDialog()

        waitFor("failure") { failure != null }
        // Giving up finishes the overlay as well as failing the purchase.
        assertTrue(overlay.get().isFinishing)
    }

    @Test
    fun tryRecoverPurchasesVerifiesTheChannelsPurchasesKnownToTheBackend() {
        init()
        backend.orders["lost-1"] = AsdkBackendServer.Order("lost-1", "gem", "player-1", "0.99", 7)
        val channel = ASDKManager.channelHolder.payChannels[7]!!

        // Only lost-1 has a backend order, so only it should be stored as waiting for verify;
        // foreign-1 must be skipped.
        ASDKManager.tryRecoverPurchases(channel, listOf(storedPurchase("lost-1"), storedPurchase("foreign-1")))

        waitFor("verify request") { "order/verify" in backend.calls }
        val stored = db { DatabaseHolder.database!!.purchaseDao().listPurchasesNeedVerify() }.map { it.orderId }
        assertTrue("lost-1" in stored)
        assertTrue("foreign-1" !in stored)
    }

    @Test
    fun loginOpensTheMethodAndHandsTheUserFromTheCallbackLink() {
        init()
        var user: LoginUserInfo? = null
        ASDKManager.login(app, object : LoginListener {
            override fun onFailed(loginId: String, error: Throwable) = throw error

            override fun onSucceed(loginId: String, userInfo: LoginUserInfo) {
                user = userInfo
            }
        })
        // The first child of the content view is the list of login methods; clicking its first
        // entry starts a DialogActivity.
        val methods = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val list = methods.get().findViewById<android.view.ViewGroup>(android.R.id.content).getChildAt(0) as android.view.ViewGroup
        list.getChildAt(0).performClick()
        val opener = Robolectric.buildActivity(DialogActivity::class.java, shadowOf(methods.get()).nextStartedActivity).setup()
        // The opener starts the login page for a result, and that intent's data is the page URL.
        val page = shadowOf(opener.get()).nextStartedActivityForResult.intent

        // The browser opens the login page and follows its redirect back into the app.
        val connection = URL(page.dataString).openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header holds the callback link that a
        // browser would follow.
        connection.instanceFollowRedirects = false
        val callback = connection.getHeaderField("Location")
        // Delivering that link to a new DialogActivity is what completes the login.
        Robolectric.buildActivity(DialogActivity::class.java, Intent(Intent.ACTION_VIEW, Uri.parse(callback))).setup()

        waitFor("login result") { user != null }
        assertTrue(user!!.openId.isNotEmpty())
    }

    @Test
    fun setUseridIsReportedAndSentWithOrders() {
        init()
        ASDKManager.setUserid("player-9")
        assertEquals("player-9", ASDKManager.getUserid())
        // This overload takes the application context and no extra parameter map.
        ASDKManager.purchaseProduct(app, "order-9", "gem", object : PublicPurchaseListener {
            override fun onSucceed(orderId: String) {}

            override fun onFailed(error: Throwable) {}
        })
        waitFor("order") { backend.orders.containsKey("order-9") }
        // The order created at the backend carries the user id set before purchasing.
        assertEquals("player-9", backend.orders["order-9"]!!.userId)
    }

    @Test
    fun ruStoreNotInstalledPromptsToInstallIt() {
        val game = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The RuStoreNotInstalledException is only the cause, so the listener has to recognise it
        // inside a wrapping exception.
        val failed = RuntimeException("pay failed", RuStoreNotInstalledException())
        val noop = object : PublicPurchaseListener {
            override fun onSucceed(orderId: String) {}

            override fun onFailed(error: Throwable) {}
        }

        // With the channel name RuStore and an activity, the listener shows the install prompt on
        // that activity.
        ProductPurchaseListener(game, "gem", "RuStore", noop).onFailed(failed)
        val dialog = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog
        assertEquals(app.getString(R.string.rustore_not_install_tip), shadowOf(dialog).message)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Idling the main looper lets any main-thread work from the click run before the started
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button opens the RuStore web page.
        assertEquals(Uri.parse("https://www.rustore.ru/"), shadowOf(game).nextStartedActivity.data)

        // Without an activity the prompt gets one of its own.
        ProductPurchaseListener(app, "gem", "RuStore", noop).onFailed(failed)
        val started = shadowOf(app).nextStartedActivity
        // An application context cannot host a dialog, so the prompt starts
        // RustoreNotInstallAlertDialogActivity instead.
        assertEquals(RustoreNotInstallAlertDialogActivity::class.java.name, started.component?.className)
    }
}
