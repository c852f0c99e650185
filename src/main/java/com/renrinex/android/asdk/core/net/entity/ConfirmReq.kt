/*
 * A serializable confirm request whose orderId is written under the JSON key order_id.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class ConfirmReq(@SerialName("order_id") val orderId: String)
