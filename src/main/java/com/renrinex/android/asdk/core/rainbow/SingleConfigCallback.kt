package com.renrinex.android.asdk.core.rainbow

/** Receives the value of one config key, "" when the server has none. */
fun interface SingleConfigCallback {
    fun onValue(value: String)
}
