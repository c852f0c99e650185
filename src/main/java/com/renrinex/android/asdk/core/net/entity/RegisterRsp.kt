/*
 * Serializable pair of retcode and errmsg, which keep their property names as JSON keys.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

@Serializable
data class RegisterRsp(

    val retcode: Int,

    val errmsg: String,
)
