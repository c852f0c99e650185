/*
 * Forwards the result of a product-list lookup to native code. Each callback carries the requestId
 * given at construction, so the native side can match it to its request.
 */
package com.renrinex.android.asdk.core.jni

import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.net.entity.Product

class JNIProductsGetListener(val requestId: Int) : ValueGetListener<List<Product>> {
    override fun onFailed(throwable: Throwable) {
        // A null message is sent as an empty string, and the error type is the exception's simple
        // class name, such as IOException.
        onProductGetFailed(requestId, throwable::class.java.simpleName, throwable.message ?: "")
    }

    override fun onSucceed(value: List<Product>) {
        onProductGetSucceed(requestId, value.toTypedArray())
    }

    private external fun onProductGetSucceed(requestId: Int, products: Array<Product>)
    private external fun onProductGetFailed(requestId: Int, errorType: String, errorMsg: String)
}
