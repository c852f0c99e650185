package com.renrinex.android.asdk.channel.mi

/**
 * A Xiaomi billing call that answered a response code other than 0.
 */
class MiChannelPayException(val code: Int, message: String, cause: Throwable) : Exception("code=$code, $message", cause)
