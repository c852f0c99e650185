/*
 * Holds a serializable config response; fields missing from the input decode to their defaults,
 * such as retcode -1 and an empty config map.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

@Serializable
data class GetConfigRsp(
    val retcode: Int = -1,
    val errmsg: String = "",
    val config: Map<String, String>? = mapOf(),
    val timestamp: Int = 0,
)
