package com.renrinex.android.asdk.core.rainbow

/** Receives config values by key. */
fun interface ConfigCallback {
    fun onResult(result: Map<String, String>)
}
