package com.renrinex.android.asdk.core.utils

object SdkUtils {
    /** An APK without a channel of its own counts as the default channel "". */
    @JvmStatic
    fun isDefaultChannelAllowed(): Boolean = true

    /** The APK signature check is on. */
    @JvmStatic
    val isNoCheckSign: Boolean = false
}
