/*
 * Source of the store user and access token: the dispatcher waits on it before handing out a
 * client, and analytics reads the selected user's id from it.
 */
package ru.jalnotro.sdk.authorization

import ru.jalnotro.auth.ipc.entity.AuthResult
import ru.jalnotro.sdk.api.ListenerDisposer
import ru.jalnotro.sdk.model.BazarUser

/**
 * The store app's signed-in user and access token.
 */
internal interface AuthorizationManager {
    /**
     * The callback forms may deliver null; getCurrentAccessToken answers without a callback.
     */
    fun getAccessToken(onGetToken: (String?) -> Unit)
    fun getRefreshedAccessToken(onGetRefreshedToken: (token: String?) -> Unit)
    fun getCurrentAccessToken(): String?
    fun getSelectedUser(): BazarUser?
    fun getSelectedUserFromMarket(loginIfAbsent: Boolean, onUserChanged: (BazarUser?) -> Unit)
    fun addOnUserChangeListener(onUserChanged: (BazarUser?) -> Unit): ListenerDisposer

    /** Called by the sign-in screen. */
    fun onAuthFailed(t: Throwable)
    fun onAuthSuccess(result: AuthResult)
    fun onShowAuthActivityFail()
}
