/*
 * Runs one-time SDK startup when the process creates this content provider. It configures and
 * starts Bugly crash reporting, TDDiag diagnostics and the MSDK DNS resolver, and then the ASDK
 * logger and reporting. A cached RainbowConfig flag decides whether the monitor and hooks are
 * installed, and a StartupTask is queued on the main thread one second later. The companion's app
 * field exposes the context, and hasInited stops the sequence from running twice. All data
 * operations are empty stubs.
 */
package com.renrinex.android.asdk.core.login

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.webkit.WebView

import com.tencent.bugly.library.Bugly
import com.tencent.bugly.library.BuglyBuilder
import com.tencent.bugly.library.BuglyLogLevel
import com.tencent.msdk.dns.DnsConfig
import com.tencent.msdk.dns.MSDKDnsResolver
import com.tencent.tddiag.TDDiag
import com.tencent.tddiag.TDDiagConfig
import com.renrinex.android.asdk.core.ASDKManager
import com.renrinex.android.asdk.core.AsdkMonitor
import com.renrinex.android.asdk.core.CrashListener
import com.renrinex.android.asdk.core.HookInstaller
import com.renrinex.android.asdk.core.LogHolder
import com.renrinex.android.asdk.core.TDDiagLoggerAdapter
import com.renrinex.android.asdk.core.UploadListener
import com.renrinex.android.asdk.core.client.ClientUtils
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.thread.ThreadHelper
import com.renrinex.android.asdk.core.utils.UserIdUtils

/**
 * Initializes crash reporting, diagnostics, DNS resolution, logging and monitoring at process start.
 */
class LogContentProvider : ContentProvider() {

    override fun onCreate(): Boolean {
        // A repeated onCreate in the same process returns true at once and skips every
        // initialization step below.
        if (hasInited) {
            return true
        }
        hasInited = true
        // The context is stored for other code before any SDK is started.
        app = context
        val logger = LogHolder.logger

        val builder = BuglyBuilder("YOUR_BUGLY_APP_ID", "YOUR_BUGLY_APP_KEY")
        builder.setServerHostType("https://pro.bugly.qq.com")
        builder.uniqueId = QimeiManager.getInstance().qimei36Version
        // The user id is taken from ASDKManager.app rather than from this provider's own context.
        builder.userId = UserIdUtils.getUserId(ASDKManager.app)
        builder.deviceModel = Build.MODEL
        builder.appVersion = "1.0.15"
        builder.buildNumber = "5"
        builder.appVersionType = "Release"
        builder.appChannel = ASDKManager.app.packageName
        builder.logLevel = BuglyLogLevel.LEVEL_DEBUG
        builder.enableAllThreadStackCrash = true
        builder.enableAllThreadStackAnr = true
        builder.enableCrashProtect = true
        builder.debugMode = false

        logger.info("builder.uniqueId:" + builder.uniqueId)
        logger.info("builder.userId:" + builder.userId)
        logger.info("builder.deviceModel:" + builder.deviceModel)
        logger.info("builder.appVersion:" + builder.appVersion)
        logger.info("builder.buildNumber:" + builder.buildNumber)
        logger.info("builder.appChannel:" + builder.appChannel)

        val crashListener = CrashListener()
        val uploadListener = UploadListener()
        // The listeners are set on the builder before Bugly.init receives it, so they take effect
        // from the start.
        builder.setCrashHandleListener(crashListener)
        builder.setUploadHandleListener(uploadListener)

        Bugly.init(context, builder)

        val config = TDDiagConfig.Builder()
            .setAppId("YOUR_BUGLY_APP_ID")
            .setAppKey("YOUR_BUGLY_APP_KEY")
            .setEnvironment("https://pro.bugly.qq.com/")
            .setLoggerAdapter(TDDiagLoggerAdapter())
            .setAppVersion("1.0.15")
            .build()
        TDDiag.initialize(context!!, config)
        // The user id is the same qimei36 value that Bugly uses as uniqueId, so both tools report
        // one device identifier.
        TDDiag.setUserId(QimeiManager.getInstance().qimei36Version)

        val dnsConfig = DnsConfig.Builder()
            .dnsId("YOUR_DNS_ID")
            .dnsKey("YOUR_DNS_KEY")
            .aesHttp()
            .logLevel(2)
            .build();
        MSDKDnsResolver.getInstance().init(context!!, dnsConfig)

        ASDKManager.initLogger(context!!, null)
        ASDKManager.initReport(context!!)
        val ctx = context
        try {
            // The key is the prefix followed by the package name, so "com.example.game" is looked
            // up as "canASDKMonitorcom.example.game". A null or empty cached value skips
            // monitoring, and any non-empty value enables it.
            if (TextUtils.isEmpty(RainbowConfig.getCachedValue("canASDKMonitor" + ctx!!.packageName))) {
                AsdkMonitor.logger.debug("---ASDKMonitor---no--open----return-------")
            } else {
                AsdkMonitor.logger.debug("----------init--start------------")
                AsdkMonitor.init()
                AsdkMonitor.logger.debug("----------init--start-----1-------")
                // The WebView instance is not kept. It is only constructed, before the hooks are
                // installed.
                WebView(ctx)
                AsdkMonitor.logger.debug("----------init--start------2------")
                HookInstaller.install()
                AsdkMonitor.logger.debug("----------init--start------3------")
            }
        } catch (th: Exception) {
            AsdkMonitor.logger.error("Hook failed ${th.message}")
        }

        Log.w(
            "ASDK",
            "---LogContentProvider---version-1.0.15"
                + ",ApkChannel:" + ClientUtils.getChannel(context)
        )

        // The task runs on the main thread one second after this method returns, not during
        // provider creation.
        ThreadHelper.mainHandler().postDelayed(StartupTask(), 1000)

        return true
    }

    /**
     * The provider serves no data: queries and types return null, inserts return no Uri, and
     * delete and update report 0 rows.
     */
    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? {
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    companion object {
        @JvmField
        var app: Context? = null

        /**
         * This flag is set to true before any initialization step runs. If a later step throws, a
         * second onCreate still returns early and does not retry.
         */
        private var hasInited: Boolean = false
    }
}
