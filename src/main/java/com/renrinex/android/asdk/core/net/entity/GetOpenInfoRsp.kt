/*
 * Response with a return code, an error message, and optional open_info and user_info objects that
 * decode as null when missing.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetOpenInfoRsp(
    val retcode: Int,
    val errmsg: String,
    @SerialName("open_info") val openInfo: OpenInfo? = null,
    @SerialName("user_info") val userInfo: UserInfo? = null,
)
