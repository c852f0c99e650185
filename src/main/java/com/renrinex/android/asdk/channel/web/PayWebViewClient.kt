package com.renrinex.android.asdk.channel.web

import android.content.Intent
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renrinex.android.asdk.channel.web.jsbridge.ApJsApi

/**
 * WebView client for the full-screen payment page. Links of other schemes (wallets, bank apps, the
 * pay callback link) go to the apps that handle them; pages load with the headers the page set.
 */
class PayWebViewClient(private val activity: PayWebViewActivity) : WebViewClient() {

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        val uri = request?.url ?: return false
        val scheme = uri.scheme ?: return false
        if (scheme != "https" && scheme != "http") {
            try {
                activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        }
        if (ApJsApi.headers.isNotEmpty()) {
            view.loadUrl(uri.toString(), ApJsApi.headers)
            return true
        }
        return false
    }
}
