/*
 * Serializable pair of host-string lists, read from the JSON keys biz and beacon_report.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing key yields an empty list, but the nullable types still admit null.
 */
@Serializable
data class Hosts(
    @SerialName("biz") val biz: List<String>? = emptyList(),
    @SerialName("beacon_report") val beaconReport: List<String>? = emptyList()
)
