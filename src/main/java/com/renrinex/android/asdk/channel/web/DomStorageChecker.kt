package com.renrinex.android.asdk.channel.web

/**
 * Web pages (http and https) keep their state in DOM storage; other URLs get none.
 */
object DomStorageChecker {
    fun needsDomStorage(url: String): Boolean = url.startsWith("https://") || url.startsWith("http://")
}
