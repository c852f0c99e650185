/*
 * Routes SDK intents through a single activity by checking the data URI scheme on create and on
 * new intents. A "<package>.asdkcallback" URI goes to ASDKManager.onOutsidePayCallback. Intents
 * with the key_is_login extra open an external login app through ACTION_VIEW. A
 * "<package>.logincallback" URI hands off to LoginHelper.handleCallback. The companion holds the
 * live instance and a finishRequested flag that DialogLauncher sets and clears, and pause and
 * resume are forwarded to ASDKManager.
 */
package com.renrinex.android.asdk.core

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log

import com.renrinex.android.asdk.channel.web.WebChannel
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.login.LoginHelper
import com.renrinex.android.asdk.core.utils.AppSignature
import com.renrinex.android.asdk.core.utils.WindowUtils

/**
 * 用于拉起授权并获得登录及支付回调的Activity。
 */
internal class DialogActivity : Activity(){
    companion object{
        /**
         * Set in onCreate only after the early-exit checks pass, so pay-callback and rejected
         * launches never become the instance; DialogLauncher.closeDialog finishes whatever is
         * stored here.
         */
        var instance : DialogActivity? = null

        // 关闭时置为true，之后创建的DialogActivity若不是登录回调则直接结束。
        var finishRequested = false
    }

    /**
     * Reads the current intent, so after onNewIntent it sees the replaced one; intents that are
     * neither a login request nor a login callback fall through with no effect.
     */
    private fun handleIntent(){
        if(intent == null) return
        Log.d("DialogActivityTag", "---------GameDemoActivityLog------1-onResult--${intent.data}")
        if (intent.getBooleanExtra("key_is_login", false)) {
            // 拉起登录页面
            val intentLoginApp = intent.getStringExtra("key_login_app")
            val intentLoginScheme = intent.getStringExtra("key_login_scheme")
            // The scheme string from the extras becomes the URI to view; when key_login_app is
            // non-empty the intent is pinned to that package, otherwise the system resolves any
            // matching handler.
            val loginIntent = Intent(Intent.ACTION_VIEW, Uri.parse(intentLoginScheme))
            if(TextUtils.isEmpty(intentLoginApp) == false) loginIntent.`package` = intentLoginApp
            // The login id, app id, cached signature and this package name travel with the request
            // to the login app.
            loginIntent.putExtra("login_id", intent.getStringExtra("login_id"))
            loginIntent.putExtra("login_app_id", ASDKManager.appId)
            loginIntent.putExtra("login_app_sign", AppSignature.cachedSignature)
            loginIntent.putExtra("calling_package_name", packageName)
            try {
                // 拉起第三方登录包下的登录Activity
                startActivityForResult(loginIntent, 1001)
            } catch (t: Throwable) {
                // Failure to start the login app is reported with the login id, or an empty string
                // when the extra is absent.
                LoginActivity.listener?.onFailed(intent.getStringExtra("login_id") ?: "", t)
            }
            // Runs whether or not the launch succeeded, so this activity does not stay open while
            // the login app is shown.
            finish()
        }
        // 获得到登录结果
        else if (intent.data?.scheme == packageName + ".logincallback") {
            Log.d("DialogActivityTag", "---------GameDemoActivityLog-----2--onResult--${intent.data} ,${intent.getBooleanExtra("logincallback", false)}, ${intent.getStringExtra("UserInfo")}, ${intent.getStringExtra("outlogin")}")
            val isLogin = intent.getBooleanExtra("logincallback", false)
            val thirdUserInfo = intent.getStringExtra("outlogin")
            val userInfo = intent.getStringExtra("UserInfo")
            val throwable = Throwable( "${thirdUserInfo};${userInfo}")
            Log.d("DialogActivityTag", "---------GameDemoActivityLog------3-userInfo--${userInfo}, ${isLogin}")
            // The values read above are only logged here; the result itself is processed by
            // LoginHelper.handleCallback.
            LoginHelper.handleCallback()
            finish()
            return
        }
    }

    /**
     * Does not call super, so Back is consumed and the dialog stays open.
     */
    override fun onBackPressed() {
        Log.d("DialogActivityTag", "---------onBackPressed---------")
    }

    /**
     * 创建页面
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("DialogActivityTag", "-------onCreate--intent?.data?.scheme------1-onResult--${intent?.data?.scheme}")
        // After closeDialog, a newly created DialogActivity survives only for a login callback: a
        // null scheme or "x.asdkcallback" finishes at once, while "x.logincallback" continues.
        if(finishRequested){
            if(intent?.data?.scheme == null) {
                finish()
                return
            }
            if(intent?.data?.scheme!!.endsWith(".logincallback") == false){
                finish()
                return
            }
        }
        // A non-null WebChannel.DEBUG_PACKAGE_NAME_NAME replaces packageName as the scheme prefix;
        // pay callbacks finish before any layout is set or instance is assigned.
        if(intent?.data?.scheme == (WebChannel.DEBUG_PACKAGE_NAME_NAME ?: packageName) + ".asdkcallback"){
            // 从外部支付界面回来时处理支付回调并结束该DialogActivity
            ASDKManager.onOutsidePayCallback(this, intent.data!!)
            finish()
            return
        }
        instance = this
        setContentView(R.layout.dialog_activity)
        // -1 is MATCH_PARENT for width and height, so the window fills the screen.
        window.setLayout(-1, -1)
        WindowUtils.applyWindowStyle(this)
        handleIntent()
    }

    /**
     * 已存在DialogActivity实例时，新的Intent会走到onNewIntent而非onCreate
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Without setIntent, handleIntent would keep reading the intent that created the activity.
        setIntent(intent)
        Log.d("DialogActivityTag", "--------onNewIntent-intent?.data?.scheme------1-onResult--${intent?.data?.scheme}")
        // Intents without a data URI are ignored here, including login-request extras; after a pay
        // callback handleIntent still runs, but a pay URI matches neither branch unless it also
        // carries key_is_login.
        intent?.data?.let { data ->
            if (data.scheme == (WebChannel.DEBUG_PACKAGE_NAME_NAME ?: packageName) + ".asdkcallback"){
                // 从外部支付界面回来时处理支付回调
                ASDKManager.onOutsidePayCallback(this, data)
            }
            handleIntent()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The identity check stops an older activity's destroy from clearing a newer instance.
        if (instance === this) instance = null
    }

    override fun onPause() {
        super.onPause()
        Log.d("DialogActivityTag", "---------onPause---------")
        ASDKManager.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        ASDKManager.onActivityResume(this)
    }
}
