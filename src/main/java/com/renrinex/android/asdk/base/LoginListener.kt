package com.renrinex.android.asdk.base

interface LoginListener {
    fun onFailed(loginId: String, error: Throwable)

    fun onSucceed(loginId: String, userInfo: LoginUserInfo)
}
