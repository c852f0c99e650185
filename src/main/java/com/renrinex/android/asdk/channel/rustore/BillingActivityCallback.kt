package com.renrinex.android.asdk.channel.rustore

import android.app.Activity
import android.view.Window

/**
 * Wraps the RuStore billing page's window callback. [onLaunched] runs once, when the page's window
 * first gains focus, i.e. the page is shown; every call still reaches the page's own callback.
 */
class BillingActivityCallback(
    activity: Activity,
    private val onLaunched: () -> Unit,
    private val origin: Window.Callback = activity.window.callback,
) : Window.Callback by origin {
    private var launched = false

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        origin.onWindowFocusChanged(hasFocus)
        if (hasFocus && !launched) {
            launched = true
            onLaunched()
        }
    }
}
