/*
 * Gives network code the store user's access token. The current token comes back at once. A new or
 * refreshed token suspends the caller until the authorization manager's callback answers.
 * JwtAuthorizationInterceptor tries the current token first and falls back to getAccessToken.
 */
package ru.jalnotro.sdk.network

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import ru.jalnotro.sdk.authorization.AuthorizationManager

/**
 * The store user's access token for network calls.
 */
class AccessTokenProvider internal constructor(private val authorizationManager: AuthorizationManager) {

    fun getCurrentAccessToken(): String? = authorizationManager.getCurrentAccessToken()

    suspend fun getAccessToken(): String? = suspendCancellableCoroutine { continuation ->
        authorizationManager.getAccessToken { continuation.resume(it) }
    }

    suspend fun getRefreshedAccessToken(): String? = suspendCancellableCoroutine { continuation ->
        authorizationManager.getRefreshedAccessToken { continuation.resume(it) }
    }
}
