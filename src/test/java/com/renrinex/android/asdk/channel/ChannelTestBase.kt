/*
 * JUnit setup shared by payment channel tests. Each test gets an AsdkBackendServer with the one
 * channel passed in and one product, and OrderService and ASDKManager are pointed at that server.
 * purchase runs init, then the beforePurchase hook, then opens a game activity and calls
 * purchaseProduct. The listener sets paid or failure, and awaitResult polls the main looper until
 * one of them is set.
 */
package com.renrinex.android.asdk.channel

import android.app.Activity
import android.content.DialogInterface
import android.os.Looper
import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.SDKInitConfig
import com.renrinex.android.asdk.core.login.LogContentProvider
import com.renrinex.android.asdk.core.net.service.OrderService
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/**
 * A game paying through ASDKManager.purchaseProduct with the backend stand-in listing one channel.
 */
abstract class ChannelTestBase(private val channel: AsdkBackendServer.Channel) {
    lateinit var backend: AsdkBackendServer
    lateinit var game: Activity
    val app get() = RuntimeEnvironment.getApplication()
    var paid: String? = null
    var failure: Throwable? = null

    @Before
    fun startBackend() {
        backend = AsdkBackendServer(APP_ID).apply {
            channels.add(channel)
            products.add(AsdkBackendServer.Product(PRODUCT, "Gem", "0.99", "USD", "$"))
        }
        // Set before init, so the SDK's order calls go to this test's server. Each test creates a
        // new server with its own URL.
        OrderService.bizHost = backend.url
        // Sets up LogContentProvider only while its app field is still null, so a value left from
        // an earlier test skips a second setup.
        if (LogContentProvider.app == null) Robolectric.setupContentProvider(LogContentProvider::class.java)
        ASDKManager.app = app
    }

    @After
    fun stopBackend() = backend.close()

    fun waitFor(what: String, condition: () -> Boolean) {
        // The wait is bounded by 15 s of wall time rather than by a number of rounds. On timeout,
        // check throws an IllegalStateException that names what was being awaited.
        val end = System.currentTimeMillis() + 15_000
        while (!condition()) {
            shadowOf(Looper.getMainLooper()).idle()
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(10)
        }
    }

    fun init() {
        ASDKManager.init(app, SDKInitConfig.Builder(APP_ID).setDebug(true).build())
        // initJob is nullable. The wait keeps idling the main looper until the job exists and has
        // completed.
        waitFor("init") { ASDKManager.initJob?.isCompleted == true }
    }

    /** The backend learns that the order is paid, as the store's server would tell it. */
    fun paidAtBackend(orderId: String) {
        // The !! throws if the order does not exist at the backend, so call this only after the
        // purchase or the test has created the order.
        backend.orders[orderId]!!.status = AsdkBackendServer.Order.PAID
    }

    /** Runs after init, before the purchase starts. */
    open fun beforePurchase() {}

    fun purchase(orderId: String, productId: String = PRODUCT) {
        init()
        beforePurchase()
        game = Robolectric.buildActivity(Activity::class.java).setup().get()
        ASDKManager.purchaseProduct(game, orderId, productId, object : PublicPurchaseListener {
            override fun onSucceed(orderId: String) {
                paid = orderId
            }

            override fun onFailed(error: Throwable) {
                failure = error
            }
        })
    }

    /**
     * Returns after the first listener call. The test then checks which of the two fields was set.
     */
    fun awaitResult() = waitFor("purchase result") { paid != null || failure != null }

    /** On the web channel's "did you pay?" dialog, already shown, the player answers no, then confirms giving up. */
    fun giveUpAtTheResultDialog() {
        // Idling the looper between the clicks lets the confirmation dialog appear, so the second
        // getLatestAlertDialog finds that dialog and not the first one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    companion object {
        const val APP_ID = "app-1"
        const val PRODUCT = "gem"
    }
}
