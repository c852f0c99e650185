package com.renrinex.android.asdk.base

import com.renrinex.android.asdk.core.net.entity.OpenInfo
import com.renrinex.android.asdk.core.net.entity.UserInfo

/**
 * 登录成功相关信息
 *
 * @property openId 用户 openId
 * @property accessToken 用户 accessToken
 * @property unionId 用户 unionId
 * @property name 用户名
 * @property logo 用户头像
 * @property email 用户邮箱
 * @property phone 用户手机号
 */
class LoginUserInfo(
    val openId: String,
    val accessToken: String,
    val unionId: String,
    val name: String,
    val logo: String,
    val email: String,
    val phone: String
) : ASDKPublic {

    /**
     * Every field is printed as it is, including accessToken.
     */
    override fun toString(): String {
        return "openId: $openId, accessToken: $accessToken, unionId: $unionId, name: $name, logo: $logo, email: $email, phone: $phone"
    }

    companion object {
        @JvmStatic
        fun convertFromOpenInfo(openInfo: OpenInfo, userInfo: UserInfo): LoginUserInfo =
            LoginUserInfoConverter.convert(openInfo, userInfo)
    }
}
