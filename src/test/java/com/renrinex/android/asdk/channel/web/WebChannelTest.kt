/*
 * Covers the web pay channel from the order through to the callback link, using the full-screen
 * in-app page, the half-screen page and a direct pay call. payOnPage writes the channel's
 * useInnerBrowser setting, starts the purchase and builds the DialogActivity overlay from the
 * started intents. deliverLink then routes the page's callback link the way the manifest's launch
 * mode makes Android route it. The tests drive each page's WebViewClient by hand in a fixed order:
 * check the loaded URL, intercept a link or answer the page's JavaScript, take the activity the
 * page starts, deliver it, and await the result.
 */
package com.renrinex.android.asdk.channel.web

import android.app.Activity
import android.app.AlertDialog
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.renrinex.android.asdk.backend.AsdkBackendServer
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.PaymentCanceledException
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.channel.ChannelTestBase
import com.renrinex.android.asdk.core.DialogActivity
import com.renrinex.android.asdk.core.PayResultCallback
import com.renrinex.android.asdk.core.R
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog

/** The browser mode and the result dialogs are covered by ASDKManagerTest. */
@RunWith(RobolectricTestRunner::class)
class WebChannelTest : ChannelTestBase(AsdkBackendServer.Channel(7, "Web", WebChannel::class.java.name)) {

    /**
     * Replaces the first channel entry with one carrying useInnerBrowser set to mode before
     * purchasing, so the pay call reads that setting. It returns the overlay, created and started
     * but not resumed, together with the intent for the pay page.
     */
    private fun payOnPage(orderId: String, mode: String): Pair<ActivityController<DialogActivity>, Intent> {
        backend.channels[0] = AsdkBackendServer.Channel(7, "Web", WebChannel::class.java.name, mapOf("useInnerBrowser" to mode))
        purchase(orderId)
        // Started activities come back newest first: the pay page, then the overlay started before it.
        waitFor("pay page") { shadowOf(game).peekNextStartedActivity()?.data?.scheme == "http" }
        // nextStartedActivity pops the newest intent: the first pop is the pay page, the second is
        // the overlay.
        val page = shadowOf(game).nextStartedActivity
        return Robolectric.buildActivity(DialogActivity::class.java, shadowOf(game).nextStartedActivity).create().start() to page
    }

    /**
     * The page's callback link reaches the ASDK as Android delivers it for the overlay's launch mode in the manifest:
     * singleTask hands it to the open overlay and finishes the page above it; otherwise a new overlay is created.
     */
    private fun deliverLink(overlay: ActivityController<DialogActivity>, page: Activity, link: Intent) {
        // The launch mode is read from the manifest, so the test follows whatever the manifest
        // declares instead of assuming one.
        val launchMode = app.packageManager.getActivityInfo(ComponentName(app, DialogActivity::class.java), 0).launchMode
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            page.finish()
            overlay.newIntent(link).resume()
        } else {
            Robolectric.buildActivity(DialogActivity::class.java, link).setup()
        }
    }

    /**
     * A main-frame GET request with a gesture and no headers, wrapping the given uri, for calling
     * shouldOverrideUrlLoading directly.
     */
    private fun request(uri: Uri) = object : WebResourceRequest {
        override fun getUrl() = uri
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun inAppPagePaysWhenTheCallbackLinkFindsTheOrderPaid() {
        // Mode "1" is paired here with the full-screen PayWebViewActivity, built from the page
        // intent the channel started.
        val (overlay, intent) = payOnPage("order-1", "1")
        val page = Robolectric.buildActivity(PayWebViewActivity::class.java, intent).setup().get()
        val webView = page.findViewById<WebView>(R.id.web_view)
        // The page loads the backend pay URL with the order id as its query parameter.
        assertEquals(backend.url + "pay?order_id=order-1", shadowOf(webView).lastLoadedUrl)

        // The order must be paid at the backend before the link arrives, because status=succeed is
        // only trusted after querying the order, as the order/query check below shows.
        paidAtBackend("order-1")
        val link = Uri.parse("${app.packageName}.asdkcallback://common?status=succeed")
        // The client claims the app's callback-scheme link and starts it as an activity instead of
        // loading it in the WebView.
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(link)))
        val callback = shadowOf(page).nextStartedActivity
        assertEquals(link, callback.data)
        deliverLink(overlay, page, callback)

        awaitResult()
        assertEquals("order-1", paid)
        assertTrue("order/query" in backend.calls)
    }

    @Test
    fun halfScreenPageThatReportsCanceledFailsThePurchase() {
        val (overlay, intent) = payOnPage("order-2", "2")
        val page = Robolectric.buildActivity(PayWebViewHalfScreenActivity::class.java, intent).setup().get()
        val webView = page.getWebView()
        assertEquals(backend.url + "pay?order_id=order-2", shadowOf(webView).lastLoadedUrl)

        // The page answers onPageLoaded() with "canceled".
        shadowOf(webView).webViewClient.onPageFinished(webView, shadowOf(webView).lastLoadedUrl)
        // Finishing the page load makes the page evaluate an onPageLoaded call; the test answers
        // that call with the JSON string "canceled", quoted the way evaluateJavascript delivers
        // string results.
        assertTrue(shadowOf(webView).lastEvaluatedJavascript.contains("onPageLoaded"))
        shadowOf(webView).lastEvaluatedJavascriptCallback.onReceiveValue("\"canceled\"")
        // The canceled answer makes the page start a callback intent, which is delivered the same
        // way as the link in the first test.
        deliverLink(overlay, page, shadowOf(page).nextStartedActivity)

        awaitResult()
        assertTrue(failure is PaymentCanceledException)
    }

    @Test
    fun callbackLinkForAnUnpaidOrderAsksThePlayerOnTheOpenOverlay() {
        val (overlay, intent) = payOnPage("order-3", "2")
        val page = Robolectric.buildActivity(PayWebViewHalfScreenActivity::class.java, intent).setup().get()
        val webView = page.getWebView()
        val link = Uri.parse("${app.packageName}.asdkcallback://common?status=succeed")
        assertTrue(shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request(link)))
        deliverLink(overlay, page, shadowOf(page).nextStartedActivity)

        // The backend still holds the order unpaid: the overlay asks, and the player gives up.
        waitFor("result dialog") { ShadowAlertDialog.getLatestAlertDialog() != null }
        assertTrue("order/query" in backend.calls)
        assertEquals(app.getString(R.string.web_channel_result_dialog_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).message)
        // Choosing to give up at the dialog makes the purchase fail as canceled and finishes the
        // overlay.
        giveUpAtTheResultDialog()

        awaitResult()
        assertTrue(failure is PaymentCanceledException)
        assertTrue(overlay.get().isFinishing)
    }

    @Test
    fun halfScreenPaymentOfAnUnknownProductFailsAndAsksNothingOnResume() {
        // Built directly with an empty parameter map, outside ASDKManager, so the product id
        // "unknown" matches no known product.
        val channel = WebChannel().apply { init(7, app, PayChannelInitParams(false, emptyMap())) }
        val payment = Payment(7, "order-4", "unknown", "", "player-1", "0.99", "{\"a\":\"b\"}", null)
        val listener = object : PublicPurchaseListener {
            override fun onSucceed(orderId: String) {}
            override fun onFailed(error: Throwable) {}
        }
        val error = runCatching {
            // suspendCancellableCoroutine bridges the callback: PayResultCallback resumes the
            // continuation with a purchase or an error, and runCatching captures that error.
            runBlocking { suspendCancellableCoroutine<Purchase?> { channel.pay(app, payment, PayResultCallback(7, "order-4", "unknown", it, listener)) } }
        }.exceptionOrNull()
        assertEquals("product id error:unknown", error?.message)
        // The failed payment is settled: coming back to the game asks the player nothing.
        channel.onActivityResume(Robolectric.buildActivity(Activity::class.java).setup().get())
        // getLatestAlertDialog is null only if no dialog was built at all during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
