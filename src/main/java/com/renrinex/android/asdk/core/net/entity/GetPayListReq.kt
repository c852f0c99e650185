/*
 * Request body carrying app id, timestamp, user id, channel, device info and package names; no
 * field has a default, so each must be present when decoding.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetPayListReq(
    @SerialName("app_id") var appId: String,
    var ts: Long,
    @SerialName("user_id") var userId: String,
    var channel: String,
    var device: DeviceInfo,
    @SerialName("package_names") val packageNames: List<String>,
)
