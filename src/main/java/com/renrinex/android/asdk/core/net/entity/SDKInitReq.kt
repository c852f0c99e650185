/*
 * Serializable holder of a single appId value, which uses the JSON key app_id.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SDKInitReq(
    @SerialName("app_id")
    val appId: String
)
