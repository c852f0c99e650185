/*
 * Carries a login ID, serialized as login_id, and a mail address for a verification-code request.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SendVerifyCodeReq(
    @SerialName("login_id")
    val loginId:    String,
    val mail:       String
) {
    /**
     * The output includes the mail value verbatim.
     */
    override fun toString(): String {
        return "SendVerifyCodeReq(loginId=$loginId, mail=$mail)"
    }
}
