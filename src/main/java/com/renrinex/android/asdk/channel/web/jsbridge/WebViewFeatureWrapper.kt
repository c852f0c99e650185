package com.renrinex.android.asdk.channel.web.jsbridge

import android.webkit.WebView
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature

/**
 * The WebView the pay pages hand to their bridge: besides what the bridge needs, it lets the bridge
 * run script in the page.
 */
class WebViewFeatureWrapper(private val feature: IWebViewFeature) : IWebViewFeature by feature {
    fun evaluateJavascript(script: String) {
        (feature as? WebView)?.evaluateJavascript(script, null)
    }
}
