/*
 * Receives the payment-channel picker's outcome: either a chosen row index or a cancellation.
 */
package com.renrinex.android.asdk.core

interface ChannelSelectCallback {
    fun selectChannel(channelIndex: Int)

    fun onCancel()
}
