package ru.jalnotro.sdk.authorization

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import ru.jalnotro.sdk.exception.AuthorizationNotReceivedException
import ru.jalnotro.sdk.exception.WrongTokenException
import ru.jalnotro.sdk.model.SdkRequestResult

/**
 * Requests a user id.
 * It can be obtained from the local storage or requests from the remote market application.
 * The user shall be authorized at the market.
 */
internal suspend fun UserIdProviderImpl.requestUserId(
    currentUserId: String?,
    token: String?,
    callback: (SdkRequestResult<String>) -> Unit
) {
    // A stored id always wins; the market is queried only when neither an id nor a token is
    // stored.
    when {
        !currentUserId.isNullOrBlank() -> {
            logsManager.d("Receive stored user id: $currentUserId")
            callback(SdkRequestResult.Success(currentUserId))
        }
        // A token without a stored id is reported as an error, not reloaded.
        token.isNullOrBlank().not() -> {
            logsManager.w("User id not found at the stored token")
            callback(SdkRequestResult.Error(WrongTokenException()))
        }
        else -> {
            val userId: String? = withContext(Dispatchers.IO) { loadUserId() }
            logsManager.d("Receive user id: ${userId ?: "User is not authorized"}")
            // A null id from loadUserId becomes AuthorizationNotReceivedException.
            val result = userId?.let {
                SdkRequestResult.Success(it)
            } ?: SdkRequestResult.Error(
                AuthorizationNotReceivedException()
            )
            callback(result)
        }
    }
}
