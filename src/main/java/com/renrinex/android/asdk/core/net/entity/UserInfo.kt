/*
 * Serializable user profile; every field defaults to an empty string, so keys missing from the
 * input decode without error.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class UserInfo(
    @SerialName("open_id") val openId: String = "",
    val logo: String = "",
    val name: String = "",
    val email: String = "",
    val phone: String = ""
)
