/*
 * Holds the decoded response listing pay channels.
 */
package com.renrinex.android.asdk.core.net.entity

import kotlinx.serialization.Serializable

/**
 * Absent fields take defaults: retcode -1, empty errmsg and empty channels; an explicit null still
 * yields null channels.
 */
@Serializable
internal data class GetPayListRsp(
    val retcode: Int = -1,
    val errmsg: String = "",
    /**
     * 支付渠道列表
     */
    val channels: List<PayChannelInfo>? = emptyList(),
)
