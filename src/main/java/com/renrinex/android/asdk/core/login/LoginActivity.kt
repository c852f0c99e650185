/*
 * Shows the login methods as a vertical column of buttons. A tap stores the chosen method under
 * the login request id, which arrives as the "login_id" extra. It then starts DialogActivity with
 * a link built from the method's url and closes itself. The id is kept in LoginHelper so
 * handleCallback can fetch the result once the login returns.
 */
package com.renrinex.android.asdk.core.login

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.core.DialogActivity
import com.renrinex.android.asdk.core.net.entity.LoginMethod

/**
 * 登录方式列表：点选一种方式后交给 DialogActivity 拉起。
 */
class LoginActivity : Activity() {
    companion object {
        /**
         * Set by the caller before login; LoginHelper.handleCallback skips the whole callback
         * while this is null.
         */
        var listener: LoginListener? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes "", so the method is still recorded and sent, under an empty id.
        val loginId = intent.getStringExtra("login_id") ?: ""
        val list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        for (method in LoginHelper.getLoginMethods()) {
            list.addView(Button(this).apply {
                text = method.title
                setOnClickListener { open(loginId, method) }
            })
        }
        setContentView(list)
    }

    private fun open(loginId: String, method: LoginMethod) {
        // Both writes happen before DialogActivity opens, because handleCallback later takes
        // loginId to ask for the result.
        LoginHelper.loginId = loginId
        LoginHelper.codeList[loginId] = method
        // A browser keeps no extras, so the request id and the app to return to go in the link.
        val scheme = Uri.parse(method.url).buildUpon()
            .appendQueryParameter("login_id", loginId)
            .appendQueryParameter("calling_package_name", packageName)
            .build().toString()
        // Reset before each start so a value left from an earlier dialog does not carry over to
        // this one.
        DialogActivity.finishRequested = false
        startActivity(
            Intent(this, DialogActivity::class.java)
                .putExtra("key_is_login", true)
                .putExtra("key_login_scheme", scheme)
                .putExtra("key_login_app", method.package_name)
                .putExtra("login_id", loginId)
        )
        // Finished once the hand-off is made, so the list is not on the back stack when
        // DialogActivity ends.
        finish()
    }
}
