// Stand-in for the JalnoTro store app's sign-in service (action ru.jalnotro.auth.ipc.REMOTE_AUTH): one user, JWT-shaped tokens.
package ru.jalnotro.store

import android.app.Service
import android.content.Intent
import android.os.IBinder
import java.util.Base64
import java.util.UUID
import ru.jalnotro.auth.ipc.IAuthCallback
import ru.jalnotro.auth.ipc.IAuthService
import ru.jalnotro.auth.ipc.entity.AuthData
import ru.jalnotro.auth.ipc.entity.AuthResult

/**
 * The store app's account: whether its user is signed in, and the one token it has issued and not
 * replaced.
 */
object StoreAccount {
    const val USER_ID = "79001234567"

    @Volatile
    var signedIn = true

    @Volatile
    var token: String? = null
        private set

    /** Issues a new token for the user; the one before stops being valid. */
    @Synchronized
    fun issueToken(): String {
        val encoder = Base64.getUrlEncoder().withoutPadding()
        val header = encoder.encodeToString("""{"alg":"none","typ":"JWT"}""".toByteArray())
        val payload = encoder.encodeToString("""{"sub":"$USER_ID","jti":"${UUID.randomUUID()}"}""".toByteArray())
        return "$header.$payload.".also { token = it }
    }

    fun isCurrent(token: String) = token == this.token
}

class StoreAuthService : Service() {

    private val binder = object : IAuthService.Stub() {
        override fun getAuthData(appId: String, token: String?, needRefresh: Boolean): AuthResult {
            if (!StoreAccount.signedIn) return AuthResult(code = 3, message = "Not signed in", authData = null)
            val current = StoreAccount.token.takeUnless { needRefresh } ?: StoreAccount.issueToken()
            return AuthResult(code = 0, message = null, authData = AuthData(StoreAccount.USER_ID, current, "sso-${StoreAccount.USER_ID}"))
        }

        /** The store's sign-in screen: the user signs in at once. */
        override fun startAuth(appId: String, callback: IAuthCallback) {
            StoreAccount.signedIn = true
            callback.onAuthResult(getAuthData(appId, null, false))
        }
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
