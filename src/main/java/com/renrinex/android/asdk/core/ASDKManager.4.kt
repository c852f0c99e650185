package com.renrinex.android.asdk.core

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Context
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64
import com.tencent.qqlive.module.videoreport.VideoReport
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy
import com.tencent.qqlive.module.videoreport.constants.EndExposurePolicy
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.base.OrderNotFoundException
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.client.ClientUtils
import com.renrinex.android.asdk.core.log.LogHelper
import com.renrinex.android.asdk.core.log.LoggedCallBack
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.log.SdkLogger
import com.renrinex.android.asdk.core.login.LoginHelper
import com.renrinex.android.asdk.core.login.LoginReporter
import com.renrinex.android.asdk.core.net.entity.OrderInfo
import com.renrinex.android.asdk.core.net.service.ApiServiceClient
import com.renrinex.android.asdk.core.report.ReportParams
import com.renrinex.android.asdk.core.report.beacon.BeaconReporter
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.report.datong.DatongDTReport
import com.renrinex.android.asdk.core.report.datong.DatongHelper
import com.renrinex.android.asdk.core.report.datong.DatongReporter
import com.renrinex.android.asdk.core.report.datong.NetworkChangeReceiver
import com.renrinex.android.asdk.core.utils.AppSignature
import com.renrinex.android.asdk.core.utils.ChannelHolder
import com.renrinex.android.asdk.core.utils.ConnectivityUtils
import com.renrinex.android.asdk.core.utils.DeviceUtils
import com.renrinex.android.asdk.core.utils.NetworkUtils
import com.renrinex.android.asdk.core.utils.PreferenceUtils
import com.renrinex.android.asdk.core.utils.SdkUtils
import java.util.LinkedHashMap
import java.util.TimeZone
import kotlin.Lazy
import kotlin.text.Charsets
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object ASDKManager : ASDKPublic {
    //log
    val logger: SdkLogger = LogHelper.get(ASDKManager::class.java)

    //app
    lateinit var app: Application
    var appId: String? = null

    lateinit var appLazy: Lazy<Any>

    //init
    var initConfig: SDKInitConfig? = null

    // Holds the current pay channel info and the pay channels by id
    lateinit var channelHolder: Lazy<ChannelHolder>

    // Order id skipped when recovering purchases
    var excludedOrderId: String? = null

    internal val nowConfigs: Map<String, String>
        get() = mutableMapOf<String, String>().apply {
            // A new map is built on every read. With no current channel, both values are the
            // string "null".
            put("currentChannelId", channelHolder.value.payChannelInfo?.id.toString())
            put("payChannelInfos", channelHolder.value.payChannelInfo.toString())
        }

    /**
     * Reading this forces appLazy and casts its value, so it throws if appLazy was never assigned
     * or holds another type.
     */
    internal val service: ApiServiceClient
        get() = (appLazy.value as ApiServiceClient)

    fun initLogger(application: Context, back: LoggedCallBack?) {
        LoggerFactory.initLogFactory(application)
        LoggerFactory.setLoggedCallBack(back)
    }

    // 初始化上报
    fun initReport(application: Context) {
        //初始化企鹅上报
        val builder = DTReportComponent.builder(DatongDTReport())
        val dtReportComponent = builder
            .enableDebug(false)
            .independentPageOut(false)
            .elementFormatMode(1)
            .addReporter(DatongReporter())
            .elementClickPolicy(ClickPolicy.REPORT_ALL)
            .elementExposePolicy(ExposurePolicy.REPORT_FIRST)
            .elementEndExposePolicy(EndExposurePolicy.REPORT_NONE)
            .audioTimeReportHeartBeatInterval(60)
            .audioTimePinInterval(5)
            .appTimeReportHeartBeatInterval(60)
            .appTimeReportTimePinInterval(5)
            .build()
        // Uses the lateinit app rather than the application argument, so app must be assigned
        // before initReport is called, or this throws.
        VideoReport.startWithComponent(app, dtReportComponent)

        //初始化配置
        VideoReport.setDetectionMode(0)
        VideoReport.supportWebViewReport(true)
        DatongHelper["biz_id"] = "asdk"
        DatongHelper["user_id"] = getUserid() ?: ""
        DatongHelper["asdk_mac"] = NetworkUtils.getMacAddress()
        DatongHelper["android_id"] = AppSignature.getAndroidId(app)
        DatongHelper["android_id_ex"] = AppSignature.getAndroidId(app)
        val qimeiManager = QimeiManager.getInstance()
        val oaid: String?

        // 从 Setting 获取 oaid
        if (!TextUtils.isEmpty(qimeiManager.oaid)) {
            oaid = qimeiManager.oaid
        } else {
            oaid = PreferenceUtils.get(app, "key_oaid_cache")
            LogHelper.info("从 Setting 获取 oaid: {}", oaid)
            qimeiManager.oaid = oaid
        }
        DatongHelper["oaid"] = oaid ?: ""
        DatongHelper["gaid"] = "default"
        DatongHelper.refreshMainImei()

        // 获取运营商名称
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var operator = tm.simOperator
        val state = tm.simState
        // The carrier code is kept only when the SIM is ready. Any other state replaces it with a
        // fixed label.
        if (state != TelephonyManager.SIM_STATE_READY) {
            operator = when (state) {
                TelephonyManager.SIM_STATE_ABSENT -> "no_sim"
                TelephonyManager.SIM_STATE_PIN_REQUIRED -> "pin_lock"
                TelephonyManager.SIM_STATE_PUK_REQUIRED -> "puk_lock"
                TelephonyManager.SIM_STATE_NETWORK_LOCKED -> "need_pin"
                else -> "other"
            }
        }
        DatongHelper["operator"] = operator
        val timeZone = TimeZone.getDefault()
        val id = timeZone.id
        DatongHelper["timezone"] = id
        DatongHelper["network_type_ex"] = NetworkUtils.getNetworkType(app)
        val abis = try {
            ClientUtils.getSupportedAbis()
        } catch (e: Exception) {
            LogHelper.logger.error(
                "tag:{ClientUtilsLog}, msg:{getSupportedAbisStrings error}",
                e
            )
            null
        }
        // Example: ABIs arm64-v8a and armeabi-v7a give "arm64-v8a,armeabi-v7a," with a trailing
        // comma. If the first lookup threw, the literal string "null" is reported.
        val adis = abis?.let {
            val sb = StringBuilder()
            for (abi in ClientUtils.getSupportedAbis()) {
                sb.append(abi.trim { it <= ' ' })
                    .append(",")
            }
            sb.toString()
        } ?: "null"
        DatongHelper["adis"] = adis
        DatongHelper["debug_env"] = false
        val packageInfo = AppSignature.packageInfo
        // Example: versionName 1.2.3 and versionCode 45 give "1.2.3_45".
        DatongHelper["event_app_version"] = "${packageInfo.versionName}_${packageInfo.versionCode}"
        DatongHelper["event_app_version_name"] = packageInfo.versionName
        DatongHelper["event_app_version_code"] = packageInfo.versionCode
        DatongHelper["signature"] = AppSignature.getSignature()
        DatongHelper["apk_channel"] = ClientUtils.getChannel()
        // Keep this combined value in step with the name and code on the next two lines.
        DatongHelper["sdk_version"] = "1.0.15_10015_5"
        DatongHelper["sdk_version_name"] = "1.0.15"
        DatongHelper["sdk_version_code"] = 10015
        DatongHelper["platform"] = DeviceUtils.getOsName()
        DatongHelper["os_type"] = DeviceUtils.getOsName()
        DatongHelper["back_qimei"] = QimeiManager.getInstance().qimei36
        val available = ConnectivityUtils.isNetworkAvailable(app)
        DatongHelper.logger.info("refreshNetworkAvailable, 刷新网络是否可用: $available")
        // Stored as a string, unlike debug_env, which is a boolean.
        DatongHelper["network_available"] = available.toString()
        val intentFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        // The receiver is registered on the application context and lives for the whole process.
        // Each call of initReport adds one more receiver.
        app.registerReceiver(NetworkChangeReceiver(), intentFilter)

        //初始化信标上报
        BeaconReporter.initBeacon()
    }

    // 检查是否是Debug环境
    internal fun isDebug(): Boolean {
        // A missing config counts as release. Debug also needs either an empty channel or the sign
        // check switched off.
        val conf = ASDKManager.initConfig ?: return false
        return conf.isDebug && (
                ClientUtils.getChannel().isNullOrEmpty()
                        || SdkUtils.isNoCheckSign
                )
    }

    internal fun onActivityPause(activity: Activity) {
        // Only the current channel gets lifecycle events. This is a no-op when none is set or its
        // id is not in payChannels.
        channelHolder.value.payChannelInfo?.id?.let { id ->
            channelHolder.value.payChannels[id]?.onActivityPause(activity)
        }
    }

    internal fun onActivityResume(activity: Activity) {
        channelHolder.value.payChannelInfo?.id?.let { id ->
            channelHolder.value.payChannels[id]?.onActivityResume(activity)
        }
    }

    internal fun onOutsidePayCallback(context: Context, data: Uri) {
        logger.info("onOutsidePayCallback")
        val holder = channelHolder.value
        // With no current channel this looks up id 0, and nothing happens if no channel has that
        // id.
        val id = channelHolder.value.payChannelInfo?.id ?: 0L
        holder.payChannels[id]?.onOutsidePayCallback(context, data)
    }

    /**
     * Throws OrderNotFoundException when the batch result has no entry for this id.
     */
    internal suspend fun queryOrderInfo(orderId: String): OrderInfo =
        batchQueryOrderInfo(listOf(orderId))[orderId] ?: throw OrderNotFoundException(orderId)

    fun reportLoginResult(loginId: String, e: Throwable?, user: LoginUserInfo?) {
        val event_name = "login_result"
        val openId = user?.openId ?: ""

        // The failure fields go in first, in insertion order. The keys put below overwrite any of
        // the same name.
        val datas = ReportParams.parseFailResult(LinkedHashMap<String, Any?>(), e)
            .apply {
                put("package_name", app.packageName)
                put("game_account", getUserid())
                put("login_id", loginId)
                put("login_method_name",
                    LoginHelper.codeList.get(loginId)?.method_id ?: "")
                put("login_user_id", openId)
            }

        LoginReporter.report(event_name, datas)
    }

    internal fun showRustoreNotInstallDialog(activity: Activity, onDismissed: () -> Unit) {
        // Any failure to show the dialog is swallowed. onDismissed then never runs.
        runCatching {
            AlertDialog.Builder(activity)
                .setMessage(R.string.rustore_not_install_tip)
                .setPositiveButton(R.string.rustore_not_install_ok_button) { dialog, which ->
                    openRuStore(activity, dialog, which)
                }
                .setNegativeButton(R.string.rustore_not_install_no_button, ::ignoreDialogClick)
                .setOnDismissListener { dialog -> onDialogDismiss(onDismissed, dialog) }
                .setCancelable(false)
                .show()
        }
    }

    // 签名：Base64 (NO_WRAP) 编码的签名结果，未配置密钥时返回空串
    internal fun sign(data: String): String {
        if (ASDKManager.appId == "") return ""
        val sign = NetCore.sign(data.toByteArray(Charsets.UTF_8), ASDKManager.appId)
        return Base64.encodeToString(sign, Base64.NO_WRAP)
    }

    internal fun tryRecoverPurchases(channel: PayChannel, purchases: List<Purchase>) {
        logger.info("tryRecoverPurchases, channel=${channel.id}")
        if (purchases.isEmpty()) {
            return
        }
        // Only the ids are filtered. The full purchases list is still passed on, and a null
        // excludedOrderId filters out only purchases whose orderId is null.
        val orderIds = purchases
            .filter { purchase -> purchase.orderId != excludedOrderId }
            .map(Purchase::orderId)
        // A fresh scope is tied to no lifecycle, so this returns before recovery runs and nothing
        // cancels it.
        CoroutineScope(Dispatchers.IO).launch {
            recoverPurchases(orderIds, purchases, channel)
        }
    }
}
