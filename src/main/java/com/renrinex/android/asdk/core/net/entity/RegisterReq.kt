/*
 * Serializable holder of login ID, mail, verify code and password, whose loginId and verifyCode
 * properties use the JSON keys login_id and verify_code.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RegisterReq(

    @SerialName("login_id")
    val loginId: String,

    val mail: String,

    @SerialName("verify_code")
    val verifyCode: String,

    val password: String
)
