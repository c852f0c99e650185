package ru.jalnotro.sdk.network

import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds "Authorization: Bearer <token>"; without a current token it asks the store app for one.
 */
internal class JwtAuthorizationInterceptor(private val accessTokenProvider: AccessTokenProvider) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val token = accessTokenProvider.getCurrentAccessToken()
            ?: runBlocking { accessTokenProvider.getAccessToken() }
        val request = chain.request()
        return chain.proceed(
            if (token.isNullOrBlank()) request
            else request.newBuilder().header(name = "Authorization", value = "Bearer $token").build()
        )
    }
}
