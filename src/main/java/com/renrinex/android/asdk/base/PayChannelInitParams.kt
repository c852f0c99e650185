package com.renrinex.android.asdk.base

/**
 * customParams are the init_params of the channel's entry in the pay channel list.
 * toString prints customParams alone ("{app_id=...}").
 */
class PayChannelInitParams(val isDebug: Boolean, val customParams: Map<String, String>) {
    override fun toString(): String = customParams.toString()
}
