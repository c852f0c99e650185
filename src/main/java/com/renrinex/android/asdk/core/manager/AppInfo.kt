package com.renrinex.android.asdk.core.manager

import android.app.Application

/** The app facts ASDKManager records at init. */
object AppInfo {
    var packageName: String = ""
    var versionCode: String = ""
    lateinit var application: Application
}
