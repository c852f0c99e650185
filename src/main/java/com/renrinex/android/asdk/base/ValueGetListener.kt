/*
 * Generic callback that delivers either a fetched value of type T or the failure.
 */
package com.renrinex.android.asdk.base

interface ValueGetListener<T> {
    fun onSucceed(value: T)

    fun onFailed(throwable: Throwable)
}
