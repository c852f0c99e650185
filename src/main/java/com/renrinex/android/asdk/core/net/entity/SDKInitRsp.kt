/*
 * Holds the decoded SDK initialization response, mapping snake_case JSON keys onto Kotlin property
 * names.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys take the defaults: retcode becomes -1, and both lists become empty.
 */
@Serializable
data class SDKInitRsp(
    val retcode :           Int = -1,
    val errmsg  :           String? = null,
    val encryption  :       Encryption? = null,
    val hosts   :           Hosts? = null,
    @SerialName("package_names")
    val packageNames :      List<String>? = listOf(),
    @SerialName("login_method")
    val loginMethodList :   List<LoginMethod>? = listOf()
)
