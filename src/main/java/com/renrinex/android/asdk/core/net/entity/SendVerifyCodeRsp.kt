/*
 * Serializable response holding an integer return code and an error message.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

@Serializable
internal data class SendVerifyCodeRsp(
    val retcode: Int,
    val errmsg: String
)
