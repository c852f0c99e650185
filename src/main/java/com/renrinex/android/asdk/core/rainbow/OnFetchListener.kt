package com.renrinex.android.asdk.core.rainbow

/** Result of a full config fetch: success false when no config came back. */
fun interface OnFetchListener {
    fun onFetch(success: Boolean, config: Map<String, String>)
}
