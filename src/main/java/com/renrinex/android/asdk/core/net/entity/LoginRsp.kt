/*
 * Serializable login reply in which only user may be missing when decoding, defaulting to null.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

@Serializable
data class LoginRsp(
    val retcode: Int,
    val errmsg: String,
    val user: UserInfo? = null,
    val token: String
)
