/*
 * Keeps the login state shared by LoginActivity and the callback path: the methods from SDK init,
 * the method chosen for each request id, and the id still waiting. handleCallback uses up that id
 * once, fetches the open info on Dispatchers.IO and answers LoginActivity.listener on the main
 * thread.
 */
package com.renrinex.android.asdk.core.login

import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.net.entity.GetOpenInfoReq
import com.renrinex.android.asdk.core.net.entity.LoginMethod
import com.renrinex.android.asdk.core.net.entity.UserInfo
import com.renrinex.android.asdk.core.net.service.OrderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 登录方式与登录回调：SDK 初始化下发的登录方式（没有时用本地列表），登录请求 id 对应的所选方式，
 * 以及回调到来后向服务端取登录结果。
 */
object LoginHelper {
    /** SDK 初始化下发的登录方式 */
    var initMethods: List<LoginMethod> = emptyList()

    /** 登录请求 id -> 所选登录方式 */
    val codeList = HashMap<String, LoginMethod>()

    /** 正在等待回调的登录请求 id */
    var loginId: String? = null

    /**
     * An empty init list, for example before init has run, falls back to the local list.
     */
    fun getLoginMethods(): List<LoginMethod> = initMethods.ifEmpty { LoginMethod.localLoginMethodList }

    fun getLoginMethodList(): List<LoginMethod> = getLoginMethods()

    /**
     * 登录回调：按等待中的登录请求 id 向服务端取 open info，交给等待中的 LoginListener（主线程）。
     */
    fun handleCallback() {
        val requestId = loginId ?: return
        val listener = LoginActivity.listener ?: return
        // Cleared before the request starts, so a second callback for the same login does nothing.
        // If either guard above returns, the id stays set.
        loginId = null
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val rsp = (ASDKManager.service as OrderService).getOpenInfo(GetOpenInfoReq(requestId))
                // A reply without openInfo throws here and ends in onFailed; a missing userInfo
                // becomes an empty one.
                val userInfo = LoginUserInfo.convertFromOpenInfo(checkNotNull(rsp.openInfo), rsp.userInfo ?: UserInfo())
                withContext(Dispatchers.Main) { listener.onSucceed(requestId, userInfo) }
            } catch (e: Throwable) {
                // Catches any Throwable, including a failed cast of ASDKManager.service, so such
                // errors reach the listener as onFailed.
                withContext(Dispatchers.Main) { listener.onFailed(requestId, e) }
            }
        }
    }

    /**
     * Only drops the waiting id; codeList and the listener stay as they are.
     */
    fun logout() {
        loginId = null
    }
}
