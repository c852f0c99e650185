/*
 * Routes navigation inside the half-screen payment WebView. A link with a non-web scheme is first
 * offered to the activity's pay-result check and otherwise handed to another app through
 * ACTION_VIEW. A web link that starts with one of the bridge's custom prefixes has its rebuilt
 * next target checked the same way. Any other web link is reloaded with the bridge headers when
 * there are any, or left to the WebView after the progress indicator is updated.
 */
package com.renrinex.android.asdk.channel.web

import android.content.Intent
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.renrinex.android.asdk.channel.web.jsbridge.ApJsApi
import com.renrinex.android.asdk.core.thread.ThreadHelper

class HalfScreenWebViewClient(private val activity: PayWebViewHalfScreenActivity) : WebViewClient() {
    
    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        // Reports each finished page to the owning activity after the default handling has run.
        activity.callOnPageLoaded()
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest?): Boolean {
        if (request == null) return false
        PayWebViewHalfScreenActivity.logger.debug("======shouldOverrideUrlLoading==2===${request.url}")
        val uri = request.url ?: return false
        val scheme = uri.scheme ?: return false
        // This branch always returns true, so the WebView never tries to render a scheme it cannot
        // load, whether or not an app accepted the intent.
        if (scheme != "https" && scheme != "http") {
            val intent = Intent(Intent.ACTION_VIEW, uri)
            try {
                if (activity.shouldRedirectToPayResult(uri)) return true
                // The WebView is hidden two seconds later on the main thread, after the other app
                // has been launched.
                if (request.url.toString().startsWith("weixin://wap")) {
                    ThreadHelper.mainHandler()
                        .postDelayed({ hideLoading(activity) }, 2000L)
                }
                // NEW_TASK is set because the target belongs to another app.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                try {
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return true
        } else {
            val url = uri.toString()
            if (JsBridgeHelper.customPrefixUrl.any { url.startsWith(it) }) {
                // 以 next 参数为跳转地址，并拼接其余查询参数
                var redirectUrl: String? = null
                val next = uri.getQueryParameter("next")
                if (next != null) {
                    val query = uri.queryParameterNames
                        .filter { it != "next" }
                        .map { "$it=${uri.getQueryParameter(it)}" }
                        .joinToString("&")
                    redirectUrl = if (next.contains("?")) "$next&$query" else "$next?$query"
                }
                if (redirectUrl != null) {
                    try {
                        // If the target is not taken as a pay result, or cannot be parsed,
                        // handling falls through to the header and default steps below.
                        if (activity.shouldRedirectToPayResult(Uri.parse(redirectUrl))) return true
                    } catch (e: Exception) {
                        // 忽略无法解析的跳转地址
                    }
                }
            }
            // Loading by hand and returning true is what puts the headers on the request, because
            // the WebView's own navigation does not add them.
            if (ApJsApi.headers.isNotEmpty()) {
                activity.getWebView()
                    .loadUrl(request.url.toString(), ApJsApi.headers)
                return true
            }
        }

        PayWebViewHalfScreenActivity.updateProgressVisibility(activity, uri.toString())
        return false
    }

    companion object {
        /**
         * 隐藏 WebView
         */
        fun hideLoading(activity: PayWebViewHalfScreenActivity) {
            // GONE also removes the view from layout.
            activity.getWebView().visibility = View.GONE
        }
    }
}
