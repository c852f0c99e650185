/*
 * Holds a serializable request with one id, written under the key request_id when encoded.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class GetOpenInfoReq(
    @SerialName("request_id") val requestId: String,
)
