/*
 * Builds the SDK's Retrofit services on two OkHttp clients that share one Gson and one logging
 * interceptor. The private client adds the JWT interceptor and the JwtAuthenticator for retries,
 * while the public client only logs. Everything is built eagerly at construction, so the stand
 * base URL is read once and later changes to it do not reach these services.
 */
package ru.jalnotro.sdk.network

import com.google.gson.GsonBuilder
import okhttp3.Authenticator
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import ru.jalnotro.sdk.stand.StandManager
import java.util.concurrent.TimeUnit

internal class NetworkManagerImpl(
    accessTokenProvider: AccessTokenProvider,
    withLogs: Boolean,
    private val standManager: StandManager
) : NetworkManager {
    /**
     * Dates are read and written in this pattern, with no zone offset and no fractional seconds.
     */
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ss").create()
    private val httpLoggingInterceptor = HttpLoggingInterceptor().apply {
        // BODY logs headers and full bodies of every request and response, and NONE turns logging
        // off.
        level = if (withLogs) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
    }
    private val authInterceptor = JwtAuthorizationInterceptor(accessTokenProvider)
    private val authenticator = JwtAuthenticator(accessTokenProvider)

    /**
     * Interceptors run in list order, so the auth header is already set when the logging
     * interceptor sees the request.
     */
    private val clientPrivateApi = createClient(listOf(authInterceptor, httpLoggingInterceptor), authenticator)
    private val clientPublicApi = createClient(listOf(httpLoggingInterceptor))

    private val retrofitPrivateApi = buildRetrofit(clientPrivateApi)
    private val retrofitPublicApi = buildRetrofit(clientPublicApi)

    private val billingApi = retrofitPrivateApi.create(NetworkBillingApi::class.java)
    /**
     * Analytics calls go through the client without auth.
     */
    private val analyticsApi = retrofitPublicApi.create(AnalyticsNetworkApi::class.java)

    private fun createClient(interceptors: List<Interceptor>, authenticator: Authenticator? = null): OkHttpClient {
        val builder = getOkHttpClientBuilder()
        interceptors.forEach { interceptor ->
            builder.addInterceptor(interceptor)
        }
        // Left unset for the public client, which keeps OkHttp's default authenticator that never
        // retries.
        authenticator?.let { builder.authenticator(it) }
        return builder.build()
    }

    private fun buildRetrofit(client: OkHttpClient): Retrofit {
        return Retrofit.Builder()
            .baseUrl(standManager.getBaseUrl())
            .addConverterFactory(GsonConverterFactory.create(gson))
            .client(client)
            .build()
    }

    private fun getOkHttpClientBuilder(): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        // Caps a whole call at 15 minutes, including redirects, retries and reading the body;
        // connect, read and write timeouts keep OkHttp defaults.
        builder.callTimeout(15, TimeUnit.MINUTES)

        return builder
    }

    override fun getNetworkBillingApi(): NetworkBillingApi = billingApi

    override fun getAnalyticsNetworkApi(): AnalyticsNetworkApi = analyticsApi
}
