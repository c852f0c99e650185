package ru.jalnotro.auth.ipc.entity

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The store app's answer about its user: code 0 signed in (with [authData]), 3 not signed in,
 * 5 a permission the store app needs is not granted.
 */
@Parcelize
data class AuthResult(
    val code: Int,
    val message: String?,
    val authData: AuthData?
) : Parcelable {
    companion object {
        /** The store app's sign-in screen: takes "app_id", answers with an AuthResult under [EXTRA]. */
        const val ACTION_SIGN_IN = "ru.jalnotro.auth.ipc.SIGN_IN"
        const val EXTRA = "auth_result"
    }
}

/**
 * The signed-in user: id, access token and SSO id.
 */
@Parcelize
data class AuthData(
    val userId: String?,
    val token: String?,
    val ssoGuid: String?
) : Parcelable
