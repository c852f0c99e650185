/*
 * Holds credentials decoded from JSON by kotlinx.serialization; every property has a default, so
 * absent keys decode to an empty string or zero.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OpenInfo(
    @SerialName("open_id")
    val openId: String = "",
    @SerialName("access_token")
    val accessToken: String = "",
    val expires: Int = 0,
    @SerialName("refresh_token")
    val refreshToken: String = "",
    @SerialName("union_id")
    val unionId: String = ""
)
