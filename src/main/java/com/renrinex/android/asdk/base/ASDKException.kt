package com.renrinex.android.asdk.base

/**
 * Base of the errors the SDK hands to its listeners.
 */
open class ASDKException(message: String, cause: Throwable?) : Exception(message, cause)

/** The pay channel list holds no channel this device can use. */
object NoAvailablePaymentChannelException : ASDKException("No available payment channel", null) {
    private fun readResolve(): Any = NoAvailablePaymentChannelException
}

class PayChannelCreateFailed(channelId: Long) : ASDKException("Pay channel create failed, channelId=$channelId", null)

class PayChannelsNotFoundException(channelId: Long) : ASDKException("Pay channel not found, channelId=$channelId", null)

class OrderAlreadyExistException(orderId: String) : ASDKException("Order already exists, orderId=$orderId", null)

class ProductNotFoundException(productId: String) : ASDKException("Product not found, productId=$productId", null)

class OrderCreateFailedException(orderId: String, cause: Throwable) : ASDKException("Order create failed, orderId=$orderId", cause)

class OrderNotFoundException(orderId: String) : ASDKException("Order not found, orderId=$orderId", null)

class ASDKNotInitializedException(what: String) : ASDKException("ASDK not initialized: $what", null)

class ChannelInitializeException : ASDKException("Pay channel initialize failed", null)

class InitContextCheckException(message: String) : ASDKException(message, null)

class PaymentCanceledException(orderId: String, cause: Throwable?) : ASDKException("Payment canceled, orderId=$orderId", cause)

class PaymentChannelInternalError(channelId: Long, cause: Throwable) : ASDKException("Payment channel internal error, channelId=$channelId", cause)
