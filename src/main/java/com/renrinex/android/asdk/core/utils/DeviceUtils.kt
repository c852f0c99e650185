/*
 * Reports device facts: the supported ABIs, whether the OS is Harmony or Android, and a User-Agent
 * string that is built once and then reused.
 */
package com.renrinex.android.asdk.core.utils

import android.os.Build
import okhttp3.Request

object DeviceUtils {
    private const val ASDK_USER_AGENT = "examplecorp/asdk/1.0.15"

    @JvmField
    var userAgent: String? = null

    @JvmField
    var isHarmony: Boolean? = null

    @JvmField
    val lock = Any()

    @JvmStatic
    fun getSupportedAbis(): Array<String> {
        return Build.SUPPORTED_ABIS
    }

    @JvmStatic
    fun getOsName(): String {
        // The first result, including false after a failed reflection lookup, is cached in
        // isHarmony and returned on later calls.
        val harmony = isHarmony ?: try {
            Class.forName("com.huawei.system.BuildEx").run {
                // 华为 hmos
                "harmony" == getMethod("getOsBrand").invoke(this)
            }
        } catch (ignored: Exception) {
            false
        }.also { isHarmony = it }
        return if (harmony) "harmony" else "android"
    }

    @JvmStatic
    fun getUserAgent(): String {
        if (userAgent == null) {
            synchronized(lock) {
                if (userAgent == null) {
                    val sdkAgent = System.getProperty("http.agent")
                    userAgent = if (sdkAgent.isNullOrEmpty()) {
                        ASDK_USER_AGENT
                    } else {
                        try {
                            // The builder is built only to make OkHttp check the combined header
                            // value; if it rejects the system agent's characters, the SDK agent is
                            // used alone.
                            Request.Builder().header("User-Agent", sdkAgent + "; " + ASDK_USER_AGENT)
                            "$sdkAgent; $ASDK_USER_AGENT"
                        } catch (ignored: Exception) {
                            ASDK_USER_AGENT
                        }
                    }
                }
            }
        }
        return userAgent!!
    }
}
