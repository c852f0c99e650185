/*
 * Passes a purchase outcome to native code, keyed by requestId: on success the order id, on
 * failure the error's simple class name and its message, or an empty string if the message is
 * null.
 */
package com.renrinex.android.asdk.core.jni

import com.renrinex.android.asdk.base.PublicPurchaseListener

class JNIPurchaseProductListener(val requestId: Int) : PublicPurchaseListener {
    override fun onFailed(error: Throwable) {
        onPurchaseProductFailed(requestId, error::class.java.simpleName, error.message ?: "")
    }

    override fun onSucceed(orderId: String) {
        onPurchaseProductSucceed(requestId, orderId)
    }

    private external fun onPurchaseProductFailed(requestId: Int, errorType: String, errorMessage: String)
    private external fun onPurchaseProductSucceed(requestId: Int, orderId: String)
}
