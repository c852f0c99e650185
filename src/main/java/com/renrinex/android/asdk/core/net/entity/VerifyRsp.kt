/*
 * Holds a numeric retcode and an errmsg that becomes null when the decoded input omits it.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

@Serializable
class VerifyRsp(
    val retcode: Int,
    val errmsg: String? = null
)
