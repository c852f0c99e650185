/*
 * Describes a serializable login method and offers helpers for picking one. The type field holds
 * one of four codes kept in the companion: webview, local browser, app or HUAWEI.
 * localLoginMethodList builds a built-in fallback list, while isOnlyHuaWeiLogin inspects whatever
 * list LoginHelper returns.
 */
package com.renrinex.android.asdk.core.net.entity

import com.renrinex.android.asdk.core.client.ClientUtils
import com.renrinex.android.asdk.core.login.LoginHelper
import kotlinx.serialization.Serializable

/**
 * 登录方式
 */
@Serializable
data class LoginMethod(
    var type: Int = 0,
    var url: String = "",
    val package_name: String = "",
    val icon: String = "",
    val title: String = "",
    val version_code: Long = 0L,
    val method_id: String = ""
) {

    /**
     * True only when type equals TYPE_HUAWEI (4); every other code, including the default 0, gives
     * false.
     */
    val isHuaWeiLogin: Boolean
        get() = (type == TYPE_HUAWEI)

    companion object {
        /**
         * 网页登录
         */
        val TYPE_WEBVIEW = 1

        /**
         * 系统浏览器登录
         */
        val TYPE_LOCAL_BROWSER = 2

        /**
         * APP登录
         */
        val TYPE_APP = 3

        /**
         * HUAWEI登录
         */
        val TYPE_HUAWEI = 4

        // A new list is built on every read, so callers may change it without affecting later
        // reads. Google and VK browser entries are always included, and a HUAWEI entry is added
        // for one channel only.
        val localLoginMethodList: ArrayList<LoginMethod>
            get() {
                val localMethods = ArrayList<LoginMethod>()
                localMethods.add(
                    LoginMethod(
                        type = TYPE_LOCAL_BROWSER,
                        url = "https://login.sdkvendor.example/login",
                        icon = "https://static-sg.winudf.com/pics/a17e009c_s2uufwhLd1w.png",
                        title = "Google",
                        version_code = 1011247,
                        method_id = "google"
                    )
                )

                localMethods.add(
                    LoginMethod(
                        type = TYPE_LOCAL_BROWSER,
                        url = "https://login.sdkvendor.example/login",
                        icon = "https://static-sg.winudf.com/pics/a17e009c_dZkYdGlPAjN.png",
                        title = "VK",
                        version_code = 1011247,
                        method_id = "vk"
                    )
                )

                // Compares the channel string from ClientUtils; any other channel, or a mismatch,
                // leaves just the two browser entries.
                if (ClientUtils.getChannel() == "10011") {
                    localMethods.add(
                        LoginMethod(
                            type = TYPE_HUAWEI,
                            url = "https://login.sdkvendor.example/login",
                            icon = "https://static-sg.winudf.com/pics/a17e009c_dZkYdGlPAjN.png",
                            title = "HUAWEI",
                            version_code = 1011247,
                            method_id = "hw"
                        )
                    )
                }

                return localMethods
            }

        // Uses the list from LoginHelper rather than the local one. For example, [HUAWEI] gives
        // true, while [Google, HUAWEI] or an empty list gives false.
        val isOnlyHuaWeiLogin: Boolean
            get() {
                val loginMethods = LoginHelper.getLoginMethodList()
                // The size check runs first, so index 0 is never read on an empty list.
                if (loginMethods.size == 1 && loginMethods[0].isHuaWeiLogin) {
                    return true
                }
                return false
            }

    }
}
