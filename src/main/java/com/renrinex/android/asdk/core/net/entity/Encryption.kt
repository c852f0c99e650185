/*
 * Holds three strings mapped from snake_case serialized keys; every field has a default, so input
 * missing any key still decodes.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Encryption(
    @SerialName("private_key")
    val privateKey: String = "",
    @SerialName("apk_sign")
    val apkSign: String = "",
    @SerialName("debug_apk_sign")
    val debugApkSign: String = ""
)
