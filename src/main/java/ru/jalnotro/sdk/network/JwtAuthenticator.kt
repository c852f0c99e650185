/*
 * Retries requests that got an auth challenge from OkHttp, using a fresh bearer token. Only
 * requests that carried a Bearer header are retried. Inside a lock, if another thread has already
 * changed the token, the request is resent with that token; otherwise the provider's suspending
 * refresh runs blocking. A null return tells OkHttp to give up and hand back the failed response.
 */
package ru.jalnotro.sdk.network

import kotlinx.coroutines.runBlocking
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

class JwtAuthenticator(private val accessTokenProvider: AccessTokenProvider) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // Read before taking the lock and treated as the token the failed request used, so a later
        // change means someone else already refreshed.
        val failedRequestToken = accessTokenProvider.getCurrentAccessToken()

        if (isRequestWithAccessToken(response) && failedRequestToken != null) {
            synchronized(this) {
                val actualToken = accessTokenProvider.getCurrentAccessToken()

                if (actualToken.isNullOrBlank()) {
                    return null
                } else if (actualToken != failedRequestToken) {
                    return newRequest(response, actualToken)
                }

                val newToken = try {
                    runBlocking {
                        accessTokenProvider.getRefreshedAccessToken()
                    }
                } catch (ex: Throwable) {
                    null
                }

                if (newToken == null) {
                    return null
                }

                return newRequest(response, newToken)
            }
        } else {
            return null
        }
    }

    private fun isRequestWithAccessToken(response: Response): Boolean {
        val header = response.request.header(name = "Authorization")
        return header != null && header.startsWith("Bearer")
    }

    private fun newRequest(response: Response, actualToken: String) = response.request
        .newBuilder()
        .header(name = "Authorization", value = "Bearer $actualToken")
        .build()
}
