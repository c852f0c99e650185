package com.renrinex.android.asdk.channel.web

import android.content.Context
import android.webkit.CookieManager
import okhttp3.Cookie

/**
 * Writes the app's cookies for the payment pages into the WebView's cookie store.
 */
object CookieSyncHelper {
    /** Registrable domains whose pages get the app's cookies. */
    val whiteHosts = setOf("pureapk.com", "woa.com")

    /** A cookie line given to every whitelisted page; empty gives none. */
    var cookieSet = ""

    fun buildCookie(name: String, value: String, domain: String): Cookie =
        Cookie.Builder().name(name).value(value).domain(domain).path("/").build()

    fun syncCookies(context: Context, url: String, cookie: String) {
        if (cookie.isEmpty()) return
        val manager = CookieManager.getInstance()
        manager.setAcceptCookie(true)
        manager.setCookie(url, cookie)
        manager.flush()
    }
}
