package com.renrinex.android.asdk.core.activity

import android.app.Activity
import android.os.Bundle
import com.renrinex.android.asdk.core.ASDKManager

/** 无 Activity 可用时承载“未安装 RuStore”提示的透明页面，提示关闭即结束。 */
class RustoreNotInstallAlertDialogActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The prompt is shown with this Activity as its host, and its close callback finishes the
        // Activity.
        ASDKManager.showRustoreNotInstallDialog(this) { finish() }
    }
}
