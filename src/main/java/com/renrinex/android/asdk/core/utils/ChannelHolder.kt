package com.renrinex.android.asdk.core.utils

import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.net.entity.PayChannelInfo

/**
 * The pay channels of this app: the infos from the pay channel list, the channels created from
 * them by id, and the one selected for paying.
 */
class ChannelHolder {
    val logger = LoggerFactory.getLogger("ChannelHolderLog")

    /** Infos of the channels in use, in list order. */
    val payChannelInfos: MutableList<PayChannelInfo> = ArrayList()

    /** Created channels by channel id. */
    val payChannels: MutableMap<Long, PayChannel> = HashMap()

    /** The channel that pays; set at init for a store channel, or by the user's choice. */
    var selectedChannelInfo: PayChannelInfo? = null

    /**
     * True while the store channel (RuStore, Jalnotro and the other stores) decides the payment,
     * false once only web channels are in use.
     */
    var isRuStoreOrJalnoTroChannel: Boolean = true

    /** Id of the order whose payment is still going on. */
    var pendingOrder: String? = null

    /** Id of the selected channel, "" if none, as reports carry it. */
    val payChannelId: String
        get() = selectedChannelInfo?.id?.toString() ?: ""

    fun getChannelName(): String = selectedChannelInfo?.name ?: ""
}
