/*
 * Shows the page named by the launching intent's data URI in a WebView, with a toolbar and a
 * JavaScript bridge. onCreate configures the WebView, installs a page client and the inner chrome
 * client that binds the bridge object. For hosts whose last two labels are in CookieSyncHelper's
 * white list, it then writes device, locale and channel cookies before loading the URL. Leaving
 * through back or the close button logs out when a non-empty "login_id" extra was passed. Pause
 * and resume go to the WebView and to page scripts as bridge events.
 */
package com.renrinex.android.asdk.channel.web

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebView
import androidx.appcompat.widget.Toolbar
import com.huawei.hms.framework.common.Logger
import com.tencent.qqlive.module.jsapi.webclient.sys.InjectedChromeClient
import com.tencent.qqlive.module.jsapi.webview.CustomWebView
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature
import com.renrinex.android.asdk.channel.web.jsbridge.ApJsApi
import com.renrinex.android.asdk.channel.web.jsbridge.WebViewFeatureWrapper
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.R
import com.renrinex.android.asdk.core.client.ClientUtils
import com.renrinex.android.asdk.core.log.LogHelper
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.login.LoginHelper
import com.renrinex.android.asdk.core.manager.AppConfigHolder
import com.renrinex.android.asdk.core.manager.LocaleManager
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.utils.AppSignature
import com.renrinex.android.asdk.core.utils.PreferenceUtils
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

class PayWebViewActivity : Activity() {
    /**
     * Both lookups are lazy and cache their first result, so they must not be read before
     * setContentView in onCreate, or the cached value is the null from the unset layout.
     */
    val toolbarLazy = lazy {
        findViewById<Toolbar>(R.id.tool_bar)
    }
    val webViewLazy = lazy {
        findViewById<CustomWebView>(R.id.web_view)
    }
    var currentUrl: String? = null
    /**
     * Stays empty when the "login_id" extra is absent, which turns off the logout on exit.
     */
    var loginId = ""
    var jsApi: ApJsApi? = null
    val toolbar get() = toolbarLazy.value
    val webView get() = webViewLazy.value
    /**
     * Walks back through the WebView history first; only with no history left does it log out
     * (when loginId is non-empty) and close.
     */
    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            if (loginId.isNotEmpty()) {
                LoginHelper.logout()
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = Color.WHITE
        window?.decorView?.let { view ->
            view.systemUiVisibility = view.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        setContentView(R.layout.pay_webview_activity)
        jsApi = ApJsApi()
        // headers is reached through the class rather than this instance, so clearing it stops
        // entries left by an earlier screen from carrying over.
        ApJsApi.headers.clear()
        webView.apply {
            settings.apply {
                setAllowFileAccess(true)
                setJavaScriptEnabled(true)
                setAllowFileAccessFromFileURLs(true)
                setAllowContentAccess(true)
            }
            setWebViewClient(PayWebViewClient(this@PayWebViewActivity))
            setWebChromeClient(MyWebChromeClient(this@PayWebViewActivity, api = jsApi!!))
        }
        // DOM storage stays off unless DomStorageChecker asks for it for this URI.
        if (intent?.data != null) {
            if (DomStorageChecker.needsDomStorage(intent?.data.toString())) {
                webView.settings.setDomStorageEnabled(true)
            }
        }
        currentUrl = intent?.data?.toString()
        loginId = intent.getStringExtra("login_id") ?: ""
        // 如果没有Url参数...
        if (currentUrl == null) {
            finish()
            return
        }
        val cookieSet = CookieSyncHelper.cookieSet
        try {
            currentUrl?.let { url ->
                if (TextUtils.isEmpty(url)) return@let
                // 只针对特定的域名才执行Cookie同步
                val host = url.toHttpUrlOrNull()?.host
                // Keeps the last two labels by searching for a dot before the final one, e.g.
                // "pay.shop.example.com": last dot at 16, previous at 8, result "example.com";
                // "example.com" or a dotless host has no earlier dot (-1) and is kept whole.
                val domainHost = host?.let {
                    val index = it.lastIndexOf(".", it.lastIndexOf(".") - 1)
                    val result = if (index >= 0) it.substring(index + 1) else it
                    result
                } ?: return@let
                if (CookieSyncHelper.whiteHosts.contains(domainHost)) {
                    CookieSyncHelper.syncCookies(this, url, cookieSet)
                    // Falls back from qimei36Version to cachedQimei, then to the stored
                    // preference, which is written into cachedQimei so later reads skip
                    // preferences.
                    var qimei = QimeiManager.getInstance().qimei36Version ?: kotlin.run {
                        Logger.e("syncCookie", "qimei36 == null")
                        QimeiManager.getInstance().cachedQimei ?: kotlin.run {
                            val qimeiCache = PreferenceUtils.getString(ASDKManager.app, "key_qimei_cache")
                            QimeiManager.getInstance().cachedQimei = qimeiCache
                            qimeiCache
                        }
                    }
                    // A missing ID is only logged; that cookie is left out and the rest are still
                    // written.
                    if (qimei == null) {
                        Logger.e("syncCookie", "qimei == null")
                    } else {
                        val qimeiCookie = CookieSyncHelper.buildCookie("app_client_id", qimei, domainHost)
                        CookieSyncHelper.syncCookies(this, url, qimeiCookie.toString())
                    }
                    val android_id = AppSignature.getAndroidId(this)
                    if (android_id == null) {
                        Logger.e("syncCookie", "androidID == null")
                    } else {
                        val androidIdCookie = CookieSyncHelper.buildCookie("android_client_id", android_id, domainHost)
                        CookieSyncHelper.syncCookies(this, url, androidIdCookie.toString())
                    }
                    // Each cookie is scoped to domainHost and synced on its own for the page URL.
                    val appLangCookie = CookieSyncHelper.buildCookie("app_lang", LocaleManager.getLanguage(AppConfigHolder.getLocale()), domainHost)
                    CookieSyncHelper.syncCookies(this, url, appLangCookie.toString())
                    // The client version is a fixed literal, not read from the package.
                    val clientVersionCookie = CookieSyncHelper.buildCookie("app_client_version", "1.0.15_10015_5", domainHost)
                    CookieSyncHelper.syncCookies(this, url, clientVersionCookie.toString())
                    val cirsiCookie = CookieSyncHelper.buildCookie("app_cirsi", QimeiManager.safeDeviceId, domainHost)
                    CookieSyncHelper.syncCookies(this, url, cirsiCookie.toString())
                    val cirdiCookie = CookieSyncHelper.buildCookie("app_cirdi", QimeiManager.deviceId, domainHost)
                    CookieSyncHelper.syncCookies(this, url, cirdiCookie.toString())
                    val channelCookie = CookieSyncHelper.buildCookie("from_channel_id", ClientUtils.getChannel(), domainHost)
                    CookieSyncHelper.syncCookies(this, url, channelCookie.toString())
                }
            }
        } catch (ignore: Exception) {
            // Any failure while writing cookies is only printed; the page still loads, possibly
            // with only part of the cookies.
            ignore.printStackTrace()
        }

        // Loading comes after the cookie writes so the first request can carry them.
        webView.loadUrl(currentUrl.toString())

        toolbar.apply {
            setNavigationIcon(R.drawable.ic_close)
            // Unlike back, the close button skips the page history and exits at once.
            setNavigationOnClickListener {
                if (loginId.isNotEmpty()) {
                    LoginHelper.logout()
                }
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        webView.destroy()
    }

    override fun onPause() {
        super.onPause()
        // pauseTimers acts on every WebView in the process, not just this one; resumeTimers in
        // onResume undoes it.
        webView?.apply {
            onPause()
            pauseTimers()
        }
        // Page scripts get the lifecycle change as a bridge event with no payload.
        jsApi?.dispatchEvent("onPause", null)
    }

    override fun onResume() {
        super.onResume()
        webView?.apply {
            onResume()
            resumeTimers()
        }
        jsApi?.dispatchEvent("onResume", null)
    }

    /**
     * The superclass exposes api to page scripts under the name "ApJsBridge".
     */
    inner class MyWebChromeClient(context: Context, val api: ApJsApi) : InjectedChromeClient(context, "ApJsBridge", api) {
        val TAG_WEB_CONSOLE = "WebConsole"
        val TAG_INJECT_DT = "InjectDT"

        /**
         * A non-null feature is wrapped in WebViewFeatureWrapper; null is passed through
         * unchanged.
         */
        override fun attachWebView(feature: IWebViewFeature?) {
            val target = if (feature != null) WebViewFeatureWrapper(feature) else null
            super.attachWebView(target)
        }

        private var latestUrl: String? = null
        /**
         * Guards against evaluating the script more than once per page load; cleared whenever
         * progress or the URL says a new load began.
         */
        private var dtInjected: Boolean = false
        /**
         * Asset text, read at most once per chrome client after a successful read.
         */
        private var dtSDKContent: String? = null
        private val DT_INJECT_WHITE_HOST = arrayOf<String>("pureapk.woa.com", "pureapk.com")
        /**
         * Trace for one load: 10 clears the flag; 30 injects and sets it; 70 is skipped; 100 calls
         * tryInjectDtSDK, which returns at once, then clears the flag so the next load can inject
         * again.
         */
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            if (view == null) return
            if (newProgress > 25) {
                // 避免重复注入
                if (latestUrl == null || latestUrl.equals(view.url) == false) {
                    dtInjected = false
                    latestUrl = view.url
                }
                tryInjectDtSDK(view)
                if (newProgress == 100) {
                    dtInjected = false
                }
            } else {
                dtInjected = false
            }
        }

        /**
         * The page title becomes the toolbar title.
         */
        override fun onReceivedTitle(view: WebView?, title: String?) {
            super.onReceivedTitle(view, title)
            toolbar.apply {
                setTitle(title)
            }
            LOG.debug("onReceivedTitle: $title")
        }

        /**
         * A null host returns without setting the flag, so the next progress callback tries again.
         */
        private fun tryInjectDtSDK(view: WebView) {
            if (dtInjected) {
                return
            }
            val url = view.url
            try {
                val host = Uri.parse(url).host ?: return
                for (whiteHost in DT_INJECT_WHITE_HOST) {
                    // Hosts are matched by substring, so any host containing a listed name
                    // qualifies.
                    if (host.contains(whiteHost)) {
                        LogHelper.debug(TAG_INJECT_DT, "try inject dt sdk into $url")
                        if (dtSDKContent == null) {
                            dtSDKContent = view.context.assets.open("jsapi/dt.min.js").use { it.readBytes() }.toString(Charsets.UTF_8)
                        }
                        view.evaluateJavascript(dtSDKContent!!) {
                            LogHelper.debug(TAG_INJECT_DT, "inject succeed")
                        }
                        break
                    }
                }
                // Set even when no host matched, so unlisted pages are not rechecked until the
                // flag is cleared.
                dtInjected = true
            } catch (ignore: Exception) {
                // A failed asset read or parse leaves the flag false, so the next progress
                // callback retries.
                LogHelper.logger.warn("tag:{$TAG_INJECT_DT}, msg:{inject failed,url=$url, e=$ignore}")
            }
        }
    }

    companion object {
        @JvmField
        val LOG = LoggerFactory.getLogger("PayWebViewActivityLog")
    }
}
