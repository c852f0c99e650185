/*
 * Adapts the index-based channel picker to a callback that takes the chosen channel's class name.
 */
package com.renrinex.android.asdk.core

import android.content.Context
import com.renrinex.android.asdk.core.net.entity.PayChannelInfo
import com.renrinex.android.asdk.core.net.entity.Product

/** 选择网页支付渠道，回调所选渠道的类名，取消时为 null。 */
object ChannelSelector {
    fun show(context: Context, product: Product, channels: List<PayChannelInfo>, callback: (String?) -> Unit) {
        ChannelSelectDialogs.show(context, product, channels, object : ChannelSelectCallback {
            // getOrNull turns an index outside the list into null, the same answer a cancel gives.
            override fun selectChannel(channelIndex: Int) = callback(channels.getOrNull(channelIndex)?.className)

            override fun onCancel() = callback(null)
        })
    }
}
