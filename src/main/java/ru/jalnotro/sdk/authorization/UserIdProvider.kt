package ru.jalnotro.sdk.authorization

import android.util.Base64
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import ru.jalnotro.sdk.api.Cancellable
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.model.SdkRequestResult
import ru.jalnotro.sdk.network.AccessTokenProvider

internal interface UserIdProvider {
    fun getUserId(callback: (SdkRequestResult<String>) -> Unit): Cancellable
}

/**
 * Reads the user id (the "sub" claim) from the store's JWT access token; without a token it asks
 * the store app for one first. The callback runs on the main thread.
 */
internal class UserIdProviderImpl(
    private val accessTokenProvider: AccessTokenProvider,
    private val gson: Gson,
    val logsManager: LogsManager,
) : UserIdProvider {

    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun getUserId(callback: (SdkRequestResult<String>) -> Unit): Cancellable {
        val token = accessTokenProvider.getCurrentAccessToken()
        val job = coroutineScope.launch { requestUserId(token?.let(::readUserId), token, callback) }
        return Cancellable { job.cancel() }
    }

    suspend fun loadUserId(): String? = accessTokenProvider.getAccessToken()?.let(::readUserId)

    private fun readUserId(token: String): String? = runCatching {
        val payload = Base64.decode(token.split('.')[1], Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        gson.fromJson(String(payload), JsonObject::class.java).get("sub")?.asString
    }.getOrNull()
}
