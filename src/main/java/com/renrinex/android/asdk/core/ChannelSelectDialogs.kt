/*
 * Builds the channel picker on the main thread. Row indexes follow the order of the channels list,
 * so callers map an index back through that same list.
 */
package com.renrinex.android.asdk.core

import android.app.AlertDialog
import android.content.Context
import com.renrinex.android.asdk.core.net.entity.PayChannelInfo
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.thread.ThreadHelper

/**
 * 支付渠道选择对话框：点选一项回调其下标，取消回调 onCancel。
 */
object ChannelSelectDialogs {
    fun show(context: Context, product: Product, channels: List<PayChannelInfo>, callback: ChannelSelectCallback) {
        // Posting to the main handler lets show be called from any thread.
        ThreadHelper.mainHandler().post {
            // The title joins name, symbol and price, e.g. name "Gems", symbol "$", price "0.99"
            // give "Gems $0.99".
            AlertDialog.Builder(DialogActivity.instance ?: context)
                .setTitle("${product.name} ${product.symbol}${product.price}")
                .setItems(channels.map { it.name }.toTypedArray()) { _, which -> callback.selectChannel(which) }
                .setOnCancelListener { callback.onCancel() }
                .show()
        }
    }
}
