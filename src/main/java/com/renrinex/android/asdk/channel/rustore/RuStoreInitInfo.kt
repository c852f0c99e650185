package com.renrinex.android.asdk.channel.rustore

import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo
import android.os.Bundle

/**
 * Context handed to RuStorePayContentProvider: it carries the console app id from the channel's
 * init params as the meta-data the provider reads, in place of a manifest entry.
 */
class RuStoreInitInfo(context: Context, private val appId: String) : ContextWrapper(context) {
    override fun getApplicationInfo(): ApplicationInfo = ApplicationInfo(super.getApplicationInfo()).apply {
        metaData = Bundle(metaData ?: Bundle()).apply { putString(RustoreChannel.CONSOLE_APP_ID_KEY, appId) }
    }
}
