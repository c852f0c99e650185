package com.renrinex.android.asdk.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.provider.Settings
import com.renrinex.android.asdk.core.ASDKManager
import java.security.MessageDigest

/** The app's package facts and signing certificate. */
object AppSignature {
    /** Set once getSignature has run. */
    @Volatile
    var cachedSignature: String? = null

    @Suppress("DEPRECATION")
    val packageInfo: PackageInfo
        get() = ASDKManager.app.packageManager.getPackageInfo(ASDKManager.app.packageName, PackageManager.GET_SIGNATURES)

    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /** SHA-256 of the first signing certificate in lower-case hex; "" when the app has none. */
    @Suppress("DEPRECATION")
    @JvmStatic
    fun getSignature(): String {
        cachedSignature?.let { return it }
        val cert = packageInfo.signatures?.firstOrNull() ?: return ""
        val bytes = MessageDigest.getInstance("SHA-256").digest(cert.toByteArray())
        return bytes.joinToString("") { "%02x".format(it) }.also { cachedSignature = it }
    }
}
