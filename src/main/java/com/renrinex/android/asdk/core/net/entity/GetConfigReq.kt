/*
 * Serializable single-field payload carrying a keyword string, which has a constructor default.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

@Serializable
class GetConfigReq(
    val keyword: String = ""
)
