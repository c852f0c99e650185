/*
 * Shows a progress screen and starts the store app's sign-in screen for a result, passing on the
 * "app_id" extra. The returned AuthResult goes to the authorization manager, taken from the SDK
 * dispatcher. A code of 0 counts as success. Any other code, or no result at all, is reported as
 * AuthorizationNotReceivedException. The activity finishes after reporting.
 */
package ru.jalnotro.sdk.presentation

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import com.renrinex.android.asdk.core.R
import ru.jalnotro.auth.ipc.entity.AuthResult
import ru.jalnotro.sdk.api.SdkApiClientDispatcher
import ru.jalnotro.sdk.exception.AuthorizationNotReceivedException

/**
 * Opens the store app's sign-in screen for the app in extra "app_id" and reports its AuthResult;
 * when that screen cannot be shown, the authorization manager asks the store's service instead.
 */
class AuthorizationActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.jalnotro_activity_progress)
        findViewById<TextView>(R.id.jalnotro_progress_text)!!.setText(R.string.jalnotro_auth_progress)
        // Without the dispatcher's dependencies there is no one to report to, so the activity
        // closes at once.
        val authorizationManager = SdkApiClientDispatcher.di?.authorizationManager ?: return finish()
        // On re-creation the sign-in screen was already started by the first onCreate, so it must
        // not be started twice.
        if (savedInstanceState != null) return
        val signIn = Intent(AuthResult.ACTION_SIGN_IN).putExtra(EXTRA_APP_ID, intent.getStringExtra(EXTRA_APP_ID))
        // The screen counts as shown only if an activity resolves for the action and the start
        // does not throw; runCatching turns any exception from startActivityForResult into a
        // failure.
        val shown = signIn.resolveActivity(packageManager) != null &&
            runCatching { startActivityForResult(signIn, REQUEST_SIGN_IN) }.isSuccess
        if (!shown) {
            authorizationManager.onShowAuthActivityFail()
            finish()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Answers to other request codes are ignored, and the activity stays open.
        if (requestCode != REQUEST_SIGN_IN) return
        val authorizationManager = SdkApiClientDispatcher.di?.authorizationManager
        @Suppress("DEPRECATION")
        val result = data?.getParcelableExtra<AuthResult>(AuthResult.EXTRA)
        // With no data or no AuthResult, result?.code is null, which is not 0, so the failure
        // branch runs.
        if (result?.code == 0) {
            authorizationManager?.onAuthSuccess(result)
        } else {
            authorizationManager?.onAuthFailed(AuthorizationNotReceivedException())
        }
        finish()
    }

    private companion object {
        const val EXTRA_APP_ID = "app_id"
        /**
         * Matches the sign-in answer in onActivityResult.
         */
        const val REQUEST_SIGN_IN = 1
    }
}
