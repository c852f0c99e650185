package com.renrinex.android.asdk.base

import com.renrinex.android.asdk.core.net.entity.OpenInfo
import com.renrinex.android.asdk.core.net.entity.UserInfo

internal object LoginUserInfoConverter {
    fun convert(openInfo: OpenInfo, userInfo: UserInfo): LoginUserInfo = LoginUserInfo(
        openInfo.openId, openInfo.accessToken, openInfo.unionId,
        userInfo.name, userInfo.logo, userInfo.email, userInfo.phone
    )
}
