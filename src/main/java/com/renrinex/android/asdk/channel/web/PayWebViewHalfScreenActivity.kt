/*
 * Shows a payment page in a WebView inside a window that, in portrait, leaves the top third of the
 * screen as padding and, in landscape, is two thirds of the screen width. onCreate sets up the
 * WebView and attaches a chrome client that exposes ApJsApi to page script and injects a bundled
 * script into listed hosts. It then loads the launch URL either directly or, when JsBridgeHelper
 * has a rule for the page, through runAfterUrlCheck on an IO coroutine. Back presses and the close
 * button ask the page through a "beforeBack" call, and the page's answer decides which
 * DialogActivity URI is started. topPadding is written by updateLayoutForOrientation and read by
 * the insets listener.
 */
package com.renrinex.android.asdk.channel.web

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.tencent.qqlive.module.jsapi.webclient.sys.InjectedChromeClient
import com.tencent.qqlive.module.jsapi.webview.CustomWebView
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature
import com.renrinex.android.asdk.channel.web.jsbridge.ApJsApi
import com.renrinex.android.asdk.channel.web.jsbridge.WebViewFeatureWrapper
import com.renrinex.android.asdk.core.DialogActivity
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.log.LogHelper
import com.renrinex.android.asdk.core.log.LoggerFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.math.max

class PayWebViewHalfScreenActivity: Activity() {
    companion object {
        internal val logger = LoggerFactory.getLogger(PayWebViewHalfScreenActivity::class.java.simpleName)

        /** Shows the loading bar while [url] loads; the page's title hides it again. */
        fun updateProgressVisibility(activity: PayWebViewHalfScreenActivity, url: String) {
            // An empty url hides the bar, and any other value shows it.
            activity.progressBar.isVisible = url.isNotEmpty()
        }
    }

    /**
     * The delegated property gets its own accessor, so renaming it keeps that accessor from
     * clashing with the explicit getWebView() on the JVM.
     */
    @get:JvmName("webViewLazy")
    private val webView by lazy { findViewById<CustomWebView>(R.id.web_view) }
    private val closeButton by lazy { findViewById<View>(R.id.close_button) }
    private val rootLayout by lazy { findViewById<ConstraintLayout>(R.id.root) }
    private val progressBar by lazy { findViewById<View>(R.id.progressBar) }

    var apJsApi: ApJsApi? = null

    /**
     * Portrait top padding before the navigation bar is subtracted; it stays 0 until
     * updateLayoutForOrientation runs in portrait.
     */
    private var topPadding = 0

    override fun onBackPressed() {
        // While the first load is still showing the bar, back cancels the payment instead of
        // navigating.
        if (progressBar.isVisible) {
            showCanceledDialog()
            return
        }
        val webView = getWebView()
        if (webView.canGoBack()) {
            // The page gets "false" because history remains, and it goes back only if its answer
            // is neither a handled status nor "true".
            JsBridgeHelper.callWithCallback(webView, "beforeBack", false.toString()) {
                if (!handleResultString(it) && it != "true") {
                    webView.goBack()
                }
            }
        } else {
            // At the start of history the page gets "true", and its answer is passed to
            // showResultDialog.
            JsBridgeHelper.callWithCallback(webView, "beforeBack", true.toString()) {
                showResultDialog(it)
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayoutForOrientation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.WHITE
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR

        setContentView(R.layout.pay_webview_half_screen_activity)

        apJsApi = ApJsApi()
        // The headers on the ApJsApi companion are shared state, so they are emptied each time a
        // page is created.
        ApJsApi.headers.clear()
        val webSettings = getWebView().getSettings()
        webSettings.setAllowFileAccess(false)
        // 启用JavaScript
        webSettings.setJavaScriptEnabled(true)

        webSettings.setAllowFileAccessFromFileURLs(false)
        webSettings.setAllowUniversalAccessFromFileURLs(false)
        webSettings.setAllowContentAccess(true)

        getWebView().setWebViewClient(HalfScreenWebViewClient(this))
        getWebView().setWebChromeClient(MyWebChromeClient(this, apJsApi!!))
        // DOM storage stays off unless the checker asks for it for this launch URL.
        intent?.data?.let { data ->
            if (DomStorageChecker.needsDomStorage(data.toString())) {
                getWebView().getSettings().setDomStorageEnabled(true)
            }
        }
        // With no data URI the activity finishes, even though the clients are already attached.
        val url = intent?.data ?: return finish()
        closeButton.setOnClickListener {
            JsBridgeHelper.callWithCallback(getWebView(), "beforeBack", true.toString()) {
                showResultDialog(it)
            }
        }
        // In portrait the top padding shrinks by the bottom inset and never goes below 0, e.g.
        // topPadding 800 with a 120 px bar gives 680; landscape keeps zero padding.
        window.decorView.setOnApplyWindowInsetsListener { v, insets ->
            if (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 根据导航栏高度计算上边距
                val navBarHeight = insets.systemWindowInsetBottom
                // 更新上边距
                rootLayout.setPadding(0, max(0, topPadding - navBarHeight), 0, 0)
            }
            insets
        }
        @Suppress("DEPRECATION")
        window.decorView.systemUiVisibility =
            window.decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        // This must run after setContentView, because rootLayout is looked up lazily and
        // topPadding is 0 before this call.
        updateLayoutForOrientation()

        logger.debug("-start---pay---url:$url")
        val callback = { getWebView().loadUrl(url.toString()) }
        // If the URL can't be parsed, the page is loaded directly without a rule check.
        val parsed = try {
            Uri.parse(url.toString())
        } catch (e: Throwable) {
            callback()
            return
        }
        val rule = JsBridgeHelper.getPageKey(parsed)?.let { key ->
            JsBridgeHelper.pageRules[key]
        }
        if (rule == null) {
            callback()
        } else {
            // A matching page rule defers the load to runAfterUrlCheck, which receives the load as
            // its callback.
            CoroutineScope(Dispatchers.IO).launch {
                runAfterUrlCheck(rule, callback)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getWebView().destroy()
    }

    override fun onPause() {
        super.onPause()
        getWebView()?.let {
            it.onPause()
            // pauseTimers acts on all WebViews in the process, not just this one; onResume
            // restarts them.
            it.pauseTimers()
        }
        apJsApi?.dispatchEvent("onPause", null)
    }

    override fun onResume() {
        super.onResume()
        getWebView()?.let {
            it.onResume()
            it.resumeTimers()
        }
        apJsApi?.dispatchEvent("onResume", null)
    }

    /**
     * The given ApJsApi is registered for page script under the name "ApJsBridge"; the same
     * instance receives the pause and resume events.
     */
    inner class MyWebChromeClient(context: Context, val api: ApJsApi) :
        InjectedChromeClient(context, "ApJsBridge", api) {
        val TAG_WEB_CONSOLE = "WebConsole"
        val TAG_INJECT_DT = "InjectDT"
        private val DT_INJECT_WHITE_HOST = arrayOf("paypage.intra.example", "paypage.example")

        /**
         * Guards against injecting twice; it is reset below for early progress, URL changes and
         * finished loads.
         */
        private var dtInjected = false
        private var latestUrl: String? = null
        private var dtSDKContent: String? = null

        override fun attachWebView(feature: IWebViewFeature?) {
            // Each feature handed in is wrapped before the base client sees it; null stays null.
            super.attachWebView(feature?.let { WebViewFeatureWrapper(it) })
        }

        override fun onProgressChanged(view: WebView?, progress: Int) {
            super.onProgressChanged(view, progress)
            view ?: return
            // 进度不超过25，重置DT SDK注入标记
            if (progress <= 25) {
                dtInjected = false
                return
            }
            // url变化，重置DT SDK注入标记
            if (latestUrl == null || latestUrl != view.url) {
                dtInjected = false
                latestUrl = view.url
            }
            // 尝试注入DT SDK
            tryInjectDtSDK(view)
            // 完成加载，重置DT SDK注入标记
            if (progress == 100) {
                // Clearing the flag at 100 lets the next navigation inject again even if its URL
                // matches the last one.
                dtInjected = false
            }
        }

        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            // The title marks the page as ready, so the close button is re-evaluated and the
            // loading bar hidden.
            updateCloseButtonVisibility(view?.url)
            progressBar.isVisible = false
            logger.debug("onReceivedTitle: ${title}")
        }

        private fun tryInjectDtSDK(view: WebView) {
            if (dtInjected) {
                return
            }
            val url = view.url
            try {
                val host = Uri.parse(url).host ?: return
                for (white in DT_INJECT_WHITE_HOST) {
                    // The match is by substring, so any host containing one of the listed entries
                    // qualifies.
                    if (host.contains(white)) {
                        LogHelper.info(TAG_INJECT_DT, "try inject dt sdk into $url")
                        // The asset is read once per client and cached as UTF-8 text for later
                        // injections.
                        val content = dtSDKContent ?: view.context.assets.open("jsapi/dt.min.js")
                            .use { it.readBytes() }.toString(Charsets.UTF_8).also {
                                dtSDKContent = it
                            }
                        view.evaluateJavascript(content) {
                            LogHelper.info(TAG_INJECT_DT, "inject succeed")
                        }
                        break
                    }
                }
                // Set even when no host matched, so non-listed pages aren't rechecked until a
                // reset; an exception leaves it false so the next progress event retries.
                dtInjected = true
            } catch (e: Exception) {
                LogHelper.warn(TAG_INJECT_DT, "inject failed,url=$url, e=$e")
            }
        }
    }

    // 根据页面规则决定是否隐藏关闭按钮
    fun updateCloseButtonVisibility(url: String?) {
        // A null, empty or unparsable URL always shows the button; it is hidden only when a
        // matching rule sets hideCloseButton.
        if (url.isNullOrEmpty()) {
            closeButton.isVisible = true
            return
        }
        val parsed = try {
            Uri.parse(url)
        } catch (e: Throwable) {
            closeButton.isVisible = true
            return
        }
        val rule = JsBridgeHelper.getPageKey(parsed)?.let { key ->
            JsBridgeHelper.pageRules[key]
        }
        closeButton.isVisible = !(rule != null && rule.hideCloseButton)
    }

    fun showCanceledDialog() {
        // The scheme is the debug package name if set, otherwise this app's package, plus
        // ".asdkcallback", e.g. "com.app" gives "com.app.asdkcallback".
        val callbackScheme = "${WebChannel.DEBUG_PACKAGE_NAME_NAME ?: packageName}.asdkcallback"
        val uriString = "$callbackScheme://common?status=canceled"
        val uri = Uri.parse(uriString)
        val intent = Intent(this, DialogActivity::class.java).apply {
            data = uri
        }
        startActivity(intent)
        // The flag is cleared after every DialogActivity launch in this class.
        DialogActivity.finishRequested = false
    }

    /** A pay callback link goes to DialogActivity, which settles the payment, and closes this page. */
    fun shouldRedirectToPayResult(uri: Uri): Boolean = handleCallbackUri(uri)

    fun handleCallbackUri(uri: Uri): Boolean {
        val callbackScheme = "${WebChannel.DEBUG_PACKAGE_NAME_NAME ?: packageName}.asdkcallback"
        // Only links with the callback scheme are taken over; this page finishes after forwarding,
        // and false lets other links proceed.
        if (uri.scheme == callbackScheme) {
            val intent = Intent(this, DialogActivity::class.java).apply {
                data = uri
            }
            startActivity(intent)
            DialogActivity.finishRequested = false
            finish()
            return true
        }
        return false
    }

    fun callOnPageLoaded(): Boolean {
        // The page's "onPageLoaded" answer is treated as a possible status; the return value is
        // whatever callWithCallback returns.
        return JsBridgeHelper.callWithCallback(getWebView(), "onPageLoaded", null) { handleResultString(it) }
    }

    fun handleResultString(result: String): Boolean {
        // The statuses are matched with their quotes, as a JSON-encoded script string; any other
        // result returns false, so callers can act on it.
        if (result == "\"succeed\"") {
            val callbackScheme = "${WebChannel.DEBUG_PACKAGE_NAME_NAME ?: packageName}.asdkcallback"
            val uriString = "$callbackScheme://common?status=succeed"
            val uri = Uri.parse(uriString)
            val intent = Intent(this, DialogActivity::class.java).apply {
                data = uri
            }
            startActivity(intent)
            DialogActivity.finishRequested = false
        } else if (result == "\"canceled\"") {
            showCanceledDialog()
        } else {
            return false
        }
        return true
    }

    fun showResultDialog(result: String) {
        // "true" means the page dealt with it itself; any other unhandled answer opens
        // DialogActivity with no status.
        if (!handleResultString(result) && result != "true") {
            val callbackScheme = "${WebChannel.DEBUG_PACKAGE_NAME_NAME ?: packageName}.asdkcallback"
            val uriString = "$callbackScheme://common"
            val uri = Uri.parse(uriString)
            val intent = Intent(this, DialogActivity::class.java).apply {
                data = uri
            }
            startActivity(intent)
            DialogActivity.finishRequested = false
        }
    }

    fun getWebView(): CustomWebView {
        return webView
    }

    fun updateLayoutForOrientation() {
        val params = window.attributes
        if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Integer division comes first, e.g. a width of 1000 gives 333 * 2 = 666 pixels.
            params.width = resources.displayMetrics.widthPixels / 3 * 2
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            rootLayout.setPadding(0, 0, 0, 0)
        } else {
            params.width = WindowManager.LayoutParams.MATCH_PARENT
            params.height = WindowManager.LayoutParams.MATCH_PARENT
            // One third of the screen height, e.g. 2400 gives 800; the insets listener later
            // reduces it by the navigation bar.
            topPadding = (resources.displayMetrics.heightPixels) / 3
            rootLayout.setPadding(0, topPadding, 0, 0)
        }
        window.attributes = params
    }
}
