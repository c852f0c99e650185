package com.renrinex.android.asdk.channel.web

import android.net.Uri
import android.webkit.WebView
import com.renrinex.android.asdk.core.log.LogHelper
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Rule of one payment page (found by [JsBridgeHelper.getPageKey]): whether the close button is
 * hidden, and a URL answered before the page is loaded.
 */
class PageRule(val hideCloseButton: Boolean, val checkUrl: String?)

/**
 * Calls of the payment page's own JavaScript functions, and the page rules of the remote config
 * ("pay_page_rules": {"host/path": {"hideCloseButton": bool, "checkUrl": url}},
 * "pay_page_custom_prefix_url": comma-separated URL prefixes whose `next` parameter is the target).
 */
object JsBridgeHelper {

    val pageRules: Map<String, PageRule>
        get() {
            val json = RainbowConfig.getCachedValue("pay_page_rules")
            if (json.isNullOrEmpty()) return emptyMap()
            return try {
                val rules = JSONObject(json)
                rules.keys().asSequence().associateWith { key ->
                    val rule = rules.getJSONObject(key)
                    PageRule(rule.optBoolean("hideCloseButton"), rule.optString("checkUrl").ifEmpty { null })
                }
            } catch (e: Exception) {
                LogHelper.warn("JsBridgeHelper", "bad pay_page_rules: $e")
                emptyMap()
            }
        }

    val customPrefixUrl: Collection<String>
        get() = RainbowConfig.getCachedValue("pay_page_custom_prefix_url")
            ?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() } ?: emptyList()

    fun getPageKey(uri: Uri): String? = uri.host?.let { it + (uri.path ?: "") }

    /**
     * Calls the page's function [function] with [arg] (a JavaScript literal) and hands its result,
     * JSON-encoded ("null" when the page has no such function), to [callback] on the main thread.
     */
    fun callWithCallback(webView: WebView, function: String, arg: String?, callback: (String) -> Unit): Boolean {
        webView.evaluateJavascript("(typeof $function === 'function') ? $function(${arg ?: ""}) : null") {
            callback(it ?: "null")
        }
        return true
    }
}

private val checkClient by lazy { OkHttpClient.Builder().callTimeout(5, TimeUnit.SECONDS).build() }

/**
 * Requests the rule's check URL, if any, and then runs [callback] (which loads the page) on the main
 * thread, whether the check answered or not.
 */
suspend fun runAfterUrlCheck(rule: PageRule, callback: () -> Unit) {
    rule.checkUrl?.let { url ->
        try {
            checkClient.newCall(Request.Builder().url(url).head().build()).execute().use {
                LogHelper.info("UrlCheck", "$url answered ${it.code}")
            }
        } catch (e: Exception) {
            LogHelper.warn("UrlCheck", "$url failed: $e")
        }
    }
    withContext(Dispatchers.Main) { callback() }
}
