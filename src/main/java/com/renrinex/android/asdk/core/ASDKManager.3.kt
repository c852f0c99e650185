package com.renrinex.android.asdk.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.core.activity.RustoreNotInstallAlertDialogActivity
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.login.LoginHelper
import com.renrinex.android.asdk.core.login.LoginTracker
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.net.entity.DeviceInfo
import com.renrinex.android.asdk.core.net.entity.OrderInfo
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.net.entity.QueryOrderReq
import com.renrinex.android.asdk.core.net.entity.QueryOrderRsp
import com.renrinex.android.asdk.core.net.service.ApiServiceClient
import com.renrinex.android.asdk.core.net.service.OrderService
import com.renrinex.android.asdk.core.net.service.QueryOrderTask
import com.renrinex.android.asdk.core.utils.DigestCache
import com.renrinex.android.asdk.core.utils.ProductHolder
import com.renrinex.android.asdk.core.utils.ChannelHolder
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import com.renrinex.android.asdk.core.rainbow.RainbowSetup
import com.renrinex.android.asdk.core.report.ReportHelper2
import com.renrinex.android.asdk.core.report.ReportParams
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.report.datong.DatongReporter2
import com.renrinex.android.asdk.core.utils.AppSignature
import com.renrinex.android.asdk.core.utils.DeviceUtils
import com.renrinex.android.asdk.core.client.ClientUtils
import com.renrinex.android.asdk.core.thread.ThreadHelper

import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.security.MessageDigest
import java.util.UUID

import kotlin.coroutines.resume
import kotlin.random.Random

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

object ASDKManager : ASDKPublic {

    lateinit var app: Application
    val logger: Logger2 = Logger2("ASDKManager")

    var debugMode = false
    var appId2: String? = null
    var deviceInfo: DeviceInfo? = null
    var hasInited = false
    var logining = false

    private var initJob: Job? = null

    private var initConfig: SDKInitConfig? = null
    private var initError: Throwable? = null

    private val channelHolder by lazy { ChannelHolder() }

    internal val service: ApiServiceClient by lazy { OrderService(app) }

    @JvmStatic
    fun getUserid(): String {
        logger.info("getUserid ${userId}")
        return userId
    }

    @JvmStatic
    fun setUserid(userId: String) {
        logger.info("setUserid ${userId}, old: ${getUserid()}")
        // Read before overwriting so the report carries both the old and the new id.
        val oldUserid = getUserid()
        this.userId = userId
        DatongReporter2.putCommonParam("user_id", userId)

        val data = linkedMapOf<String, Any?>(
            "new_user_id" to userId, "old_user_id" to oldUserid
        )
        DatongReporter2.report("set_user_id", data)
    }

    @JvmStatic
    fun init(context: Context, config: SDKInitConfig) {
        // Only the app's main process runs the SDK init. The process name comes from
        // /proc/<pid>/cmdline, and any read failure (including a null first line) yields null,
        // which still lets init proceed.
        val currentProcessName: String? = try {
            // 获取进程id
            val pid = Process.myPid()
            // 获取进程名字
            val fileIn = File("/proc/${pid}/cmdline")
            val reader = BufferedReader(FileReader(fileIn))
            val readText = reader.readLine()

            // Trims from both ends every char <= ' ', which includes the NUL terminator that
            // cmdline pads the name with.
            var start = 0
            var end = readText.length - 1
            var trimming = false
            while (start <= end) {
                val c = readText[if (trimming) end else start]
                val isWhitespace = c <= ' '
                if (!trimming) {
                    if (isWhitespace) {
                        start++
                    } else {
                        trimming = true
                    }
                } else {
                    if (isWhitespace) {
                        end--
                    } else {
                        break
                    }
                }
            }

            reader.close()
            readText.subSequence(start, end + 1).toString()
        } catch (e: Exception) {
            null
        }
        if (TextUtils.isEmpty(currentProcessName) || currentProcessName == context.applicationContext.packageName) {
            actualInit(context, config)
        } else return
    }

    private fun actualInit(context: Context, config: SDKInitConfig) {
        // Set before anything can throw, so a later missing-provider failure still leaves
        // hasInited true.
        hasInited = true
        initConfig = config
        appId2 = config.appId
        DatongReporter2.putCommonParam("app_id", getAppId())
        // `app` must already be set through setDebugMode, or this access throws for an
        // uninitialized lateinit.
        initLogger(app, initConfig!!.logCallback)

        logger.info("begin in asdk , isDebug: ${isDebug()}")
        // Device info and config loading start in the background before the provider check, so
        // they run even if init then throws.
        initSdk(null)
        var result = false
        try {
            val info = context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PROVIDERS)
            val providers = info?.providers
            if (providers != null) {
                for (provider in providers) {
                    if (("com.renrinex.android.asdk.core.login.LogContentProvider") == provider.name) {
                        result = true
                        break
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        logger.info("-version-1.0.15," + "ApkChannel:" + ClientUtils.readApkChannel(context))
        // A missing LogContentProvider is reported first and then fails init with a
        // RuntimeException.
        if (!result) {
            logger.info("com.renrinex.android.asdk.core.login.LogContentProvider 未在AndroidManifest中注册")
            DatongReporter2.report(
                "asdk_init_result",
                ReportParams.withError(linkedMapOf(), Throwable("ASDK LogContentProvider not found"))
            )
            throw RuntimeException("ASDK LogContentProvider not found")
        } else {
            logger.info("com.renrinex.android.asdk.core.login.LogContentProvider 已在AndroidManifest中注册")

        }
    }

    @JvmStatic
    fun login(context: Context, loginListener: LoginListener) {

        val qimei = QimeiManager.getInstance().getQimei36()
        val time = System.currentTimeMillis().toString()
        val uuid = UUID.randomUUID().toString()
        val source = qimei + uuid + time
        // loginId is the SHA-1 hex of qimei + uuid + time: 20 bytes give 40 chars. If hashing
        // fails, it falls back to millis followed by a random 0..9999.
        val loginId = try {
            val digest = (DigestCache.digest ?: MessageDigest.getInstance("SHA-1"))
                .also { DigestCache.digest = it }
            digest?.digest(source.toByteArray())?.let { bytes ->
                val chars = CharArray(bytes.size * 2)
                for (i in bytes.indices) {
                    val b = bytes[i]
                    // High nibble first, then low: byte 0xA7 maps to HEX_CHARS[10] then
                    // HEX_CHARS[7].
                    chars[i * 2] = DigestCache.HEX_CHARS[(b.toInt() and 0xFF) ushr 4]
                    chars[i * 2 + 1] = DigestCache.HEX_CHARS[b.toInt() and 0x0F]
                }
                String(chars)
            }
        } catch (e: Exception) {
            null
        }?.let {
            it
        } ?: "${System.currentTimeMillis()}${Random.nextInt(10000)}"
        logining = true
        val listener = object : LoginListener {
            override fun onFailed(loginId: String, error: Throwable) {
                loginListener.onFailed(loginId, error)
                logger.info("log failed,loginId:$loginId,error:${error.message}")
                reportLoginResult(loginId, error, null)
                logining = false
            }

            override fun onSucceed(loginId: String, userInfo: LoginUserInfo) {
                logger.info("log onSucceed,loginId:$loginId,userInfo:${userInfo.openId}")
                loginListener.onSucceed(loginId, userInfo)
                reportLoginResult(loginId, null, userInfo)
                logining = false
            }
        }


        // LoginActivity reads this static listener, so it must be set before the activity starts.
        // A second login replaces it.
        LoginActivity.listener = listener
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("login_id", loginId)
        // Starting an activity from a non-Activity context requires a new task, or Android rejects
        // the call.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
        LoginTracker.report(
            "start_login",
            linkedMapOf<String, Any?>(
                "package_name" to app.packageName,
                "login_id" to loginId,
                "login_method_num" to LoginHelper.getLoginMethods().size,
                "login_methods" to (if (LoginHelper.getLoginMethods().size == 0) {
                    ""
                } else {
                    LoginHelper.getLoginMethods().map { it.method_id }.toList().toString()
                }),
            )
        )
    }

    /**
     * 调起支付
     *
     * @param context        上下文
     * @param orderId        订单号
     * @param productId      商品ID
     * @param listener       回调函数
     */
    @JvmStatic
    fun purchaseProduct(context: Context, orderId: String, productId: String, listener: PublicPurchaseListener) {
        purchaseProduct(context, orderId, productId, linkedMapOf(), listener)
    }

    @JvmStatic
    fun refreshDeviceInfo() {
        val info = AppSignature.packageInfo
        val qimei = QimeiManager.cachedQimei
        // versionName and qimei are forced non-null. A null throws here, and inside initSdk that
        // ends up in initError.
        this.deviceInfo = DeviceInfo(
            "sdk",
            info.versionName!!,
            "",
            DeviceUtils.getUserAgent() ?: "",
            ClientUtils.getApkChannel(),
            "",
            qimei!!,
            "",
            "",
            ""
        )
    }

    fun setDebugMode(debugMode: Boolean, app: Application) {
        this.debugMode = debugMode
        this.app = app
    }

    internal fun getAppId(): String = appId2 ?: ""

    @JvmStatic
    fun initSdk(callback: ((Throwable?) -> Unit)?) {
        // The callback fires only on success. A failure is kept in initError and the callback is
        // never called.
        initJob = CoroutineScope(Dispatchers.IO).launch {
            try {
                refreshDeviceInfo()
                initRainbowConfig()

                callback?.invoke(null)
            } catch (e: Throwable) {
                initError = e
            }
        }
    }

    private fun initRainbowConfig() {
        RainbowConfig.initialize()
        RainbowSetup.init(app)

        val keys = arrayOf("queryOrderStatusMaxTimes", "queryOrderStatusIntervals")
        // The query settings are applied in the response callback, not before this method returns.
        RainbowConfig.requestConfig(keys) {
            applyQueryConfig(it)
        }
    }

    private suspend fun purchaseProductInternal(
        context: Context,
        orderId: String,
        productId: String,
        extInfo: String,
        channel: String,
        listener: PublicPurchaseListener
    ) {
        val purchase: suspend () -> Unit = {
            startPurchase(listener, orderId, productId, extInfo, context, channel)
        }
        // With no init job the purchase runs at once. Otherwise it waits for the job to end, which
        // happens even when init failed, since initSdk catches its own errors.
        val job = initJob
        if (job == null) {
            purchase()
        } else {
            // the purchase waits until the SDK init job has completed
            suspendCancellableCoroutine<Unit> { continuation ->
                job.invokeOnCompletion {
                    CoroutineScope(Dispatchers.IO).launch {
                        purchase()
                        continuation.resume(Unit)
                    }
                }
            }
        }
    }

    private fun reportError(event: String, orderId: String, e: Throwable) {
        ReportHelper2.reportPurchaseResult(event, orderId, channelHolder.getChannelId(), error = e)
    }

    private fun reportSuccess(event: String, orderId: String, items: List<String>) {
        // Sorting makes the reported extra independent of input order: ["b","a"] is reported as
        // "[a, b]".
        ReportHelper2.reportPurchaseResult(event, orderId, channelHolder.getChannelId(), extra = items.sorted().toString())
    }

    private fun resubmitNeedVerifyPurchases(): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            verifyPendingPurchases()
        }
    }

    private fun showRuStoreNotInstalledDialog(context: Context) {
        if (context is Activity) {
            showRustoreNotInstallDialog(context)
        } else {
            val intent = Intent(context, RustoreNotInstallAlertDialogActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private suspend fun showWebPayExactChannelDialog(context: Context, product: Product): String? {
        val channels = channelHolder.channels
        // Suspends until the selector reports a choice, which may be null.
        return suspendCancellableCoroutine { continuation ->
            ChannelSelector.show(context, product, channels) { channel ->
                continuation.resume(channel)
            }
        }
    }

    internal suspend fun batchQueryOrderInfo(outOrderIds: List<String>): Map<String, OrderInfo> {
        // Device info may still be null if init has not finished, so DeviceInfo.EMPTY is sent
        // instead.
        val req = QueryOrderReq(
            outOrderIds,
            getAppId(),
            ClientUtils.getApkChannel(),
            System.currentTimeMillis(),
            deviceInfo ?: DeviceInfo.EMPTY
        )

        // Requires the service to be an OrderService, otherwise the cast throws.
        val orderService = service as OrderService
        val context = orderService.context
        // The task is posted to the main thread and resumes this continuation with the response.
        val rsp = suspendCancellableCoroutine<QueryOrderRsp> { continuation ->
            ThreadHelper.mainHandler().post(QueryOrderTask(req, context, continuation))
        }
        val map = HashMap<String, OrderInfo>()
        for (info in rsp.info) {
            // Keyed by orderId. When an id appears twice, the later entry wins.
            map[info.orderId] = info
        }
        return map
    }

    private var userId: String = ""


    private lateinit var channelIds: Array<Int>
    private lateinit var retryDelays: Array<Int>

    fun createUtils(): ProductHolder = ProductHolder()

}
