package com.iap.common.floating

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

/** Opens a label's link (a web address or a deep link) in the app that handles it. */
@SuppressLint("StaticFieldLeak")
object FloatLinkLauncher {
    /** The application context, set by FloatBallController. */
    var context: Context? = null

    fun open(url: String?) {
        val ctx = context
        if (ctx == null || url.isNullOrEmpty()) {
            return
        }
        try {
            ctx.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Log.w("FloatLinkLauncher", "cannot open $url", e)
        }
    }
}
