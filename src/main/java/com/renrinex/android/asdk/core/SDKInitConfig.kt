/*
 * Holds the SDK's init settings. The Builder defaults to debug off and no log callback.
 */
package com.renrinex.android.asdk.core

import com.renrinex.android.asdk.core.log.LoggedCallBack

/**
 * SDK 初始化配置
 */
class SDKInitConfig(val appId: String, val isDebug: Boolean, val logCallback: LoggedCallBack?) {

    class Builder(private val appId: String) {
        private var isDebug = false
        private var logCallback: LoggedCallBack? = null

        /**
         * Each setter returns the builder, e.g. Builder("app").setDebug(true).build() gives
         * isDebug true and logCallback null.
         */
        fun setDebug(debug: Boolean) = apply { isDebug = debug }

        fun setLogCallback(callback: LoggedCallBack?) = apply { logCallback = callback }

        fun build() = SDKInitConfig(appId, isDebug, logCallback)
    }
}
