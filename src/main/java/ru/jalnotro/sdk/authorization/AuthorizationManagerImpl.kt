/*
 * Binds to a remote authorization service, asks it for the current user's auth data and hands the
 * outcome to waiting callbacks. Each token or user request queues a callback in
 * accessTokenListeners, then calls connectToMarket, which either fetches at once when bound or
 * starts a bind whose onServiceConnected fetches later. fetchToken makes the remote call on an IO
 * coroutine and branches on the result code to success, the authorization screen, the permission
 * dialog or an empty result. Most branches end in notifyToken, which rebuilds lastUser, flushes
 * and clears the queued callbacks and tells user-change listeners when the msisdn differs.
 */
package ru.jalnotro.sdk.authorization

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import ru.jalnotro.auth.ipc.IAuthCallback
import ru.jalnotro.auth.ipc.IAuthService
import ru.jalnotro.auth.ipc.entity.AuthResult
import ru.jalnotro.sdk.api.FunctionListenerDisposer
import ru.jalnotro.sdk.api.ListenerDisposer
import ru.jalnotro.sdk.extension.getServiceStartIntent
import ru.jalnotro.sdk.log.LogsManager
import ru.jalnotro.sdk.model.BazarUser
import ru.jalnotro.sdk.presentation.AuthorizationActivity
import ru.jalnotro.sdk.presentation.ErrorDialogActivity
import ru.jalnotro.sdk.presentation.entity.NoAppInstalledDialogType
import ru.jalnotro.sdk.presentation.permission.PermissionDialogActivity

/**
 * Default implementation of [AuthorizationManager].
 * Binds to the remote authorization service of the JalnoTro application and
 * requests the authorization data of the current user from it.
 *
 * If the service returns no authorization data and a listener asked to log in,
 * the authorization screen is opened. If the permission is not granted,
 * the permission dialog is shown. Listeners added by [addOnUserChangeListener]
 * are notified whenever the selected user changes.
 */
internal class AuthorizationManagerImpl(
    private val applicationContext: Context,
    private val appId: String,
    private val logsManager: LogsManager,
    private val loggingCoroutineExceptionHandler: CoroutineExceptionHandler
) : AuthorizationManager {

    private var remoteAuth: IAuthService? = null
    /**
     * Set while a bind is pending, so that a second request does not call bindService again; it is
     * cleared on connect, disconnect or bind failure.
     */
    private var isConnecting: Boolean = false
    /**
     * Set by getRefreshedAccessToken and sent with the next getAuthData; notifyToken resets it, so
     * it covers only the fetch that follows it.
     */
    private var isNeedRefresh: Boolean = false
    private val accessTokenListeners = AccessTokenListenersContainer()
    private var lastUser: BazarUser? = null
    private val job: CompletableJob = Job()
    private val coroutineScope: CoroutineScope = CoroutineScope(Dispatchers.IO + job)
    private val userChangeListeners: MutableSet<(BazarUser?) -> Unit> = mutableSetOf()

    private val serviceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            logsManager.d("Authorization service connected")
            remoteAuth = IAuthService.Stub.asInterface(service)
            isConnecting = false
            // Serves every callback that was queued while the bind was pending.
            fetchToken()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            logsManager.d("Authorization service disconnected")
            isConnecting = false
            // With remoteAuth null, the next connectToMarket binds again instead of fetching.
            remoteAuth = null
        }

    }

    private val authCallback: IAuthCallback = object : IAuthCallback.Stub() {

        override fun onAuthResult(result: AuthResult) {
            logsManager.d("Received AuthResult: $result")
            // Code 0 is a success, code 5 means the permission is not granted
            if (result.code == 0) {
                onAuthSuccess(result)
            } else {
                notifyToken(null, null, null)
                if (result.code == 5) {
                    applicationContext.startActivity(PermissionDialogActivity.getIntent(applicationContext))
                }
            }
        }

    }

    /**
     * Queries the JalnoTro application for the access token of the current user
     * and passes it to [onGetToken].
     */
    override fun getAccessToken(onGetToken: (String?) -> Unit) {
        // False means this caller does not ask for the login screen when the service reports no
        // user.
        accessTokenListeners.addListener(false, onGetToken)
        connectToMarket()
    }

    override fun getRefreshedAccessToken(onGetRefreshedToken: (token: String?) -> Unit) {
        accessTokenListeners.addListener(true, onGetRefreshedToken)
        isNeedRefresh = true
        connectToMarket()
    }

    private fun connectToMarket() {
        when {
            // If a bind is already pending, neither branch runs and the new listener simply waits
            // for onServiceConnected to fetch.
            isConnectedToMarket() -> fetchToken()
            !isConnecting -> {
                applicationContext.getServiceStartIntent("ru.jalnotro.auth.ipc.REMOTE_AUTH")
                    ?.let {
                        // Set before bindService so that requests arriving during the call see a
                        // pending bind.
                        isConnecting = true
                        logsManager.d("Authorization service connection requested")
                        runCatching {
                            // False means no connection will come: handled as a throw.
                            check(applicationContext.bindService(
                                it,
                                serviceConnection,
                                Context.BIND_AUTO_CREATE
                            )) { "bindService returned false" }
                        }.onFailure { ex ->
                            logsManager.d("Authorization service connection error: $ex")
                            isConnecting = false
                            // Flushing with null keeps queued callers from waiting forever for a
                            // connection that will not come.
                            notifyToken(null, null, null)
                        }
                    }
                    ?: run {
                        // A null intent means no service answered the action, so callers get null
                        // and an error dialog is shown.
                        logsManager.d("Application JalnoTro is not installed")
                        notifyToken(null, null, null)
                        applicationContext.startActivity(
                            ErrorDialogActivity.getIntent(applicationContext, NoAppInstalledDialogType())
                        )
                    }
            }
        }
    }

    override fun getCurrentAccessToken(): String? {
        return lastUser?.token
    }

    override fun getSelectedUser(): BazarUser? {
        return lastUser
    }

    override fun getSelectedUserFromMarket(loginIfAbsent: Boolean, onUserChanged: (BazarUser?) -> Unit) {
        // The queued lambda ignores the token it receives and reads lastUser, which notifyToken
        // assigns before it notifies.
        accessTokenListeners.addListener(loginIfAbsent) { onUserChanged(lastUser) }
        connectToMarket()
    }

    override fun addOnUserChangeListener(onUserChanged: (BazarUser?) -> Unit): ListenerDisposer {
        userChangeListeners += onUserChanged
        // The disposer removes the same lambda instance; since the listeners are a set, adding one
        // lambda twice keeps a single entry.
        return FunctionListenerDisposer { userChangeListeners.remove(onUserChanged) }
    }

    override fun onAuthFailed(t: Throwable) {
        logsManager.d("Authorization failed: $t")
        notifyToken(null, null, null)
    }

    override fun onAuthSuccess(result: AuthResult) {
        notifyToken(result.authData?.userId, result.authData?.token, result.authData?.ssoGuid)
    }

    override fun onShowAuthActivityFail() {
        // If the activity cannot be shown, the service is asked to start authorization itself, and
        // the result comes back through authCallback.
        remoteAuth?.startAuth(appId, authCallback)
    }

    private fun fetchToken() {
        coroutineScope.launch(loggingCoroutineExceptionHandler) {
            val authResult = runCatching {
                // When remoteAuth is null this yields null, which falls to the else branch and
                // flushes callers with null.
                remoteAuth?.getAuthData(appId, lastUser?.token, isNeedRefresh)
            }.onFailure {
                logsManager.e("Failed to getAuthData: $appId, ${lastUser?.ssoGuid}, $isNeedRefresh")
            }.getOrNull()
            when {
                // Code 0: authorization data received
                authResult != null && authResult.code == 0 -> {
                    onAuthSuccess(authResult)
                }
                // Code 3: open the authorization screen if a listener asked to log in
                authResult?.code == 3 && accessTokenListeners.loginIfAbsent() -> {
                    startAuth()
                }
                // Code 5: the permission is not granted
                authResult?.code == 5 -> {
                    applicationContext.startActivity(PermissionDialogActivity.getIntent(applicationContext))
                    logsManager.d("Permission dialog launch")
                    notifyToken(null, null, null)
                }
                else -> {
                    logsManager.e("Unknown getAuthData state: ${authResult?.code}, ${authResult?.message}")
                    notifyToken(null, null, null)
                }
            }
        }
    }

    private fun startAuth() {
        applicationContext.apply {
            runCatching {
                startActivity(Intent(this, AuthorizationActivity::class.java).apply {
                    putExtra("app_id", appId)
                    // NEW_TASK is required because the activity is started from a non-activity
                    // context.
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                })
            }.onFailure {
                logsManager.e("Failed to start auth activity: $it")
            }
        }
    }

    private fun notifyToken(msisdn: String?, token: String?, ssoGuid: String?) {
        isNeedRefresh = false
        // Compares only the msisdn: a previous user "A" followed by a failure (null) counts as a
        // change, while null followed by null does not, so repeated failures do not re-notify.
        val isUserChanged = lastUser?.msisdn != msisdn
        // Both the msisdn and the token must be non-blank; a result with a token but no user id
        // leaves no selected user.
        lastUser = if (!msisdn.isNullOrBlank() && !token.isNullOrBlank())
            BazarUser(
                msisdn = msisdn,
                token = token,
                ssoGuid = ssoGuid
            )
        else null
        logsManager.d("Authorization: ${lastUser ?: "empty"}")
        // Callers receive the raw token argument, not lastUser.token, so a non-null token paired
        // with a blank msisdn is still delivered.
        accessTokenListeners.notifyAndClear(token)
        if (isUserChanged) {
            // A copy, so a listener may add or dispose listeners while they are notified.
            for (listener in userChangeListeners.toList()) {
                // Each listener runs inside runCatching so that one throwing listener does not
                // stop the rest.
                runCatching { listener.invoke(lastUser) }
            }
        }
    }

    private fun isConnectedToMarket(): Boolean {
        return remoteAuth != null
    }

}
