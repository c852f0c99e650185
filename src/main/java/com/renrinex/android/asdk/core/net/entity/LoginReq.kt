/*
 * Serializable login request whose property names are used verbatim as encoded field names.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

@Serializable
data class LoginReq(
    val account_id: String,
    val auth_token: String,
    val account_type: Int,
    val ext_data: String,
)
