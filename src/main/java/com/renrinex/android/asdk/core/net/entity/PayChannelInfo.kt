package com.renrinex.android.asdk.core.net.entity

import com.renrinex.android.asdk.channel.web.WebChannel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 支付通道信息
 */
@Serializable
data class PayChannelInfo(
    val id: Long = 0,
    val name: String = "",
    val desc: String = "",
    val icon: String = "",
    @SerialName("init_params")
    val initParams: Map<String, String>? = null,
    @SerialName("class_name")
    val className: String = WebChannel::class.java.name,
    @SerialName("verify_status")
    val verifyStatus: Int = 0
)
