package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The device facts sent with pay list, order and query requests (ASDKManager.refreshDeviceInfo).
 */
@Serializable
data class DeviceInfo(
    val platform: String,
    @SerialName("app_version") val appVersion: String,
    @SerialName("os_version") val osVersion: String,
    @SerialName("user_agent") val userAgent: String,
    val channel: String,
    @SerialName("android_id") val androidId: String,
    val qimei: String,
    val oaid: String,
    val gaid: String,
    val model: String
) {
    companion object {
        /** Sent while the device info is not built yet. */
        val EMPTY = DeviceInfo("", "", "", "", "", "", "", "", "", "")
    }
}
