/*
 * Runs an in-app payment SDK from one shared object. Initialization runs only in the main process;
 * it builds the purchase database, then on an IO coroutine loads device info and remote config,
 * sends the SDK-init request, fetches the pay-channel list and creates PayChannel instances by
 * reflection. A purchase waits for that init job, resolves a channel directly or through a
 * selection dialog, creates a server order, hands a Payment to the channel and stores the returned
 * Purchase. It then either verifies and confirms it with retries or confirms it and polls the
 * order status at the activeTimeouts intervals. Purchases still needing confirmation or
 * verification are retried after init and before each new purchase, and a channel can hand back
 * its own unconfirmed purchases for recovery. Login, product lookup and report setup are separate
 * entry points that share the object's fields, such as channelHolder, initError, userId and the
 * busy flags.
 */
package com.renrinex.android.asdk.core

import android.app.Application
import android.os.Handler
import android.os.Looper
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.NoAvailablePaymentChannelException
import com.renrinex.android.asdk.base.PayChannel
import com.renrinex.android.asdk.base.PayChannelCreateFailed
import com.renrinex.android.asdk.base.PayChannelInitParams
import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.channel.jalnotro.JalnotroChannel
import com.renrinex.android.asdk.channel.huawei.HuaweiChannel
import com.renrinex.android.asdk.channel.mi.MiGlobalPayChannel
import com.renrinex.android.asdk.channel.rustore.RustoreChannel
import com.renrinex.android.asdk.channel.web.WebChannel
import com.renrinex.android.asdk.core.log.LoggerFactory
import com.renrinex.android.asdk.core.login.LogContentProvider
import com.renrinex.android.asdk.core.net.entity.DeviceInfo
import com.renrinex.android.asdk.core.net.entity.OrderInfo
import com.renrinex.android.asdk.core.net.entity.PayChannelInfo
import com.renrinex.android.asdk.core.net.entity.string
import com.renrinex.android.asdk.core.net.service.OrderService
import com.renrinex.android.asdk.core.report.ReportHelper
import com.renrinex.android.asdk.core.report.ReportParams
import com.renrinex.android.asdk.core.utils.ChannelHolder
import com.renrinex.android.asdk.core.utils.ConfirmSource
import com.renrinex.android.asdk.core.utils.ProductHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import android.content.DialogInterface
import com.renrinex.android.asdk.core.net.entity.SDKInitReq
import org.json.JSONObject
import android.content.Context
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.database.DatabaseHolder
import com.renrinex.android.asdk.core.net.entity.GetProductReq
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.net.service.ProductFetchTask
import com.renrinex.android.asdk.core.thread.ThreadHelper
import com.renrinex.android.asdk.core.utils.ConfirmScope
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Process
import android.text.TextUtils
import com.renrinex.android.asdk.base.LoginListener
import com.renrinex.android.asdk.base.LoginUserInfo
import com.renrinex.android.asdk.core.activity.RustoreNotInstallAlertDialogActivity
import com.renrinex.android.asdk.core.login.LoginActivity
import com.renrinex.android.asdk.core.login.LoginHelper
import com.renrinex.android.asdk.core.login.LoginTracker
import com.renrinex.android.asdk.core.net.entity.QueryOrderReq
import com.renrinex.android.asdk.core.net.entity.QueryOrderRsp
import com.renrinex.android.asdk.core.net.service.ApiServiceClient
import com.renrinex.android.asdk.core.net.service.QueryOrderTask
import com.renrinex.android.asdk.core.utils.DigestCache
import com.renrinex.android.asdk.core.rainbow.RainbowConfig
import com.renrinex.android.asdk.core.rainbow.RainbowSetup
import com.renrinex.android.asdk.core.report.beacon.QimeiManager
import com.renrinex.android.asdk.core.utils.AppSignature
import com.renrinex.android.asdk.core.utils.DeviceUtils
import com.renrinex.android.asdk.core.client.ClientUtils
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.security.MessageDigest
import java.util.UUID
import kotlin.random.Random
import android.app.AlertDialog
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.Uri
import android.telephony.TelephonyManager
import android.util.Base64
import com.tencent.qqlive.module.videoreport.VideoReport
import com.tencent.qqlive.module.videoreport.constants.ClickPolicy
import com.tencent.qqlive.module.videoreport.constants.EndExposurePolicy
import com.tencent.qqlive.module.videoreport.constants.ExposurePolicy
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent
import com.renrinex.android.asdk.base.OrderNotFoundException
import com.renrinex.android.asdk.core.log.LogHelper
import com.renrinex.android.asdk.core.log.LoggedCallBack
import com.renrinex.android.asdk.core.login.LoginReporter
import com.renrinex.android.asdk.core.report.beacon.BeaconReporter
import com.renrinex.android.asdk.core.report.datong.DatongDTReport
import com.renrinex.android.asdk.core.report.datong.DatongHelper
import com.renrinex.android.asdk.core.report.datong.DatongReporter
import com.renrinex.android.asdk.core.report.datong.NetworkChangeReceiver
import com.renrinex.android.asdk.core.utils.ConnectivityUtils
import com.renrinex.android.asdk.core.utils.NetworkUtils
import com.renrinex.android.asdk.core.utils.PreferenceUtils
import com.renrinex.android.asdk.core.utils.SdkUtils
import java.util.LinkedHashMap
import java.util.TimeZone
import kotlin.Lazy
import kotlin.text.Charsets
import androidx.room.Room
import com.renrinex.android.asdk.base.ASDKNotInitializedException
import com.renrinex.android.asdk.core.database.SDKDatabase
import com.renrinex.android.asdk.core.manager.AppInitializer
import com.renrinex.android.asdk.core.manager.AppInfo
import com.renrinex.android.asdk.core.utils.CoroutineHelper
import kotlin.jvm.JvmStatic
import com.renrinex.android.asdk.base.ASDKNetworkException
import com.renrinex.android.asdk.base.OrderAlreadyExistException
import com.renrinex.android.asdk.base.OrderCreateFailedException
import com.renrinex.android.asdk.base.Payment
import com.renrinex.android.asdk.base.ProductNotFoundException
import com.renrinex.android.asdk.core.net.entity.CreateOrderReq
import com.renrinex.android.asdk.core.net.entity.CreateOrderRsp
import com.renrinex.android.asdk.core.net.entity.VerifyReq
import com.renrinex.android.asdk.base.PayChannelsNotFoundException
import com.renrinex.android.asdk.core.net.entity.GetPayListReq
import com.renrinex.android.asdk.core.net.entity.GetPayListRsp
import com.renrinex.android.asdk.core.net.service.GetPayListTask

object ASDKManager : ASDKPublic {

    /**
     * Internal, so other classes in the module log through the same logger.
     */
    internal val logger = LoggerFactory.getLogger("ASDKManagerLog | MiGlobalPayChannel")

    /**
     * Pause in milliseconds after a failed verify attempt, indexed by attempt number and clamped
     * to the last entry: three failed attempts wait 500, 1000 and 1000 ms.
     */
    private val retryDelays = arrayOf(
        500,
        1000,
        1000
    )

    /**
     * Fallback wait list for awaitOrderResult. Entry i is the pause after the i-th status query,
     * and indexes past the end reuse the last value. With the default of 7 queries only 1000,
     * 1000, 1000, 1000, 2000, 2500 and 3000 ms are used.
     */
    private val defaultQueryIntervals = arrayOf(
        1000, 1000, 1000, 1000, 2000, 2500, 3000, 5000, 10000,
        10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000,
        10000, 10000, 10000
    )

    /**
     * Read from LogContentProvider when the object is first touched; the !! throws if the provider
     * has not set app by then. setDebugMode can replace it later.
     */
    @JvmField var app: Application = LogContentProvider.app!!.applicationContext as Application
    /**
     * Empty until actualInit copies it from the config. getAppId throws
     * ASDKNotInitializedException while it is empty.
     */
    var appId: String = ""
    val sdkLoadTime: Long = System.currentTimeMillis()
    /**
     * Read and written only through getUserid/setUserid inside this object; getPayList and
     * startPurchase send it to the server.
     */
    private var userId: String = ""
    var orderIdPrefix: String = ""
    /**
     * Number of status queries awaitOrderResult makes before it reports a timeout.
     * applyQueryConfig replaces it with a positive value from remote config.
     */
    private var maxQueryTimes: Int = 7
    /**
     * Refers to the same array instance as defaultQueryIntervals, not a copy.
     */
    private var activeTimeouts: Array<Int> = defaultQueryIntervals

    /**
     * Appended from each SDK-init response in doInitContext and never cleared. getPayList sends
     * only the names that are installed on the device.
     */
    private val packageNames: MutableCollection<String> = ArrayList()

    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the channel infos from the server, the selected entry and the created PayChannel
     * instances keyed by channel id.
     */
    internal val channelHolder by lazy { ChannelHolder() }

    private val callbackMap = HashMap<String, Any>()

    const val CALLBACK_SCHEME = "asdkcallback"

    /**
     * The OrderService is created on the first read of service, not at object creation.
     */
    private val appLazy = lazy { OrderService() }

    /**
     * Set by actualInit; initSdk does nothing while it is null.
     */
    var initConfig: SDKInitConfig? = null
    var deviceInfo: DeviceInfo? = null
    /**
     * Set true both at the start of actualInit and again in afterInitContextSuccess, so it does
     * not mean that channels were created.
     */
    var hasInited: Boolean = false
    var isInitializing: Boolean = false
    var isPurchasing: Boolean = false
    var isConfirming: Boolean = false
    var isQuerying: Boolean = false
    var currentOrderId: String? = null
    /**
     * Set by initSdk. Purchases and product queries wait for this job to complete before running;
     * while it is null they run at once.
     */
    var initJob: Job? = null

    /**
     * Holds the last failure from database, device-info, SDK-init or channel setup. Each new
     * failure overwrites it, nothing here clears it on success, and initSdk only logs it.
     */
    var initError: Throwable? = null

    /**
     * Runs after fetchAndCreatePayChannel whatever its result. The confirm retry and the verify
     * retry start in separate IO scopes, run concurrently and are not awaited here.
     */
    private fun afterInitContextSuccess(config: SDKInitConfig) {
        hasInited = true
        logger.info("processNeedConfirmPurchases")
        CoroutineScope(Dispatchers.IO).launch { processNeedConfirmPurchases() }
        CoroutineScope(Dispatchers.IO).launch { processPendingOrders() }
    }

    private fun confirmAllPurchases(source: ConfirmSource) {
        logger.info("${source.name} confirmAllPurchases call.")
        CoroutineScope(Dispatchers.IO).launch { confirmPendingPurchases(source) }
    }

    /**
     * Makes up to four getPayList attempts and stops at the first response whose channel list is
     * non-null; every attempt is reported. The callback gets false for a missing or empty list.
     * Otherwise it gets true if at least one channel instance was created, so initError can hold a
     * channel failure even when the callback receives true.
     */
    private suspend fun fetchAndCreatePayChannel(
        config: SDKInitConfig, callback: ((ok: Boolean) -> Unit)?
    ) {

        var list: List<PayChannelInfo>? = null
        // A thrown error and a null list both wait 500 ms, including after the fourth attempt, so
        // four failures cost about 2 seconds before giving up.
        for (i in 0 until 4) {
            try {
                val payListRsp = getPayList()
                val channelBeans = payListRsp.channels
                list = channelBeans

                ReportHelper.report(payListRsp, null)
                if (list == null) {
                    delay(500)
                } else {
                    break
                }
            } catch (e: Throwable) {
                ReportHelper.report(null, e)
                logger.error("getPayList error", e)
                delay(500)
            }
        }


        // No list after every attempt is recorded as PayChannelCreateFailed with id -1.
        if (list == null) {
            logger.info("get getPayList null")
            initError = (PayChannelCreateFailed(
                -1L,
            ))
            callback?.invoke(false)

        } else if (list.isEmpty()) {
            logger.info("get getPayList empty")
            initError = (NoAvailablePaymentChannelException)
            callback?.invoke(false)

        } else {
            logger.info("get getPayList size ${list.size}")

            //优先使用 ruStoreBean or jalnoTroBean
            val holder = channelHolder
            holder.logger.info("origin channel list size: ${list.size}, detail: ${list.map { string(it) }}")
            // The info list is cleared before it is refilled, so a second init run does not keep
            // stale entries.
            holder.payChannelInfos.clear()
            // Entries are matched on the exact class name of each bundled channel class.
            val ruInfos =
                list.filter { RustoreChannel::class.java.name == it.className }
            val jalnoTroInfos =
                list.filter { JalnotroChannel::class.java.name == it.className }
            val huaweiInfos =
                list.filter { HuaweiChannel::class.java.name == it.className }
            val miInfos =
                list.filter { MiGlobalPayChannel::class.java.name == it.className }
            val webInfos =
                list.filter { WebChannel::class.java.name == it.className }

            // Priority is Rustore, then Jalnotro, then Huawei, then Mi. Only the first matching
            // entry of that store is kept. If none match, every web entry is kept. Entries of any
            // other class name are dropped.
            val paySources: List<PayChannelInfo>
            if (ruInfos.isNotEmpty()) {
                val channelInfo = ruInfos.first()
                holder.selectedChannelInfo = channelInfo
                paySources = listOf(channelInfo)
            } else if (jalnoTroInfos.isNotEmpty()) {
                val channelInfo = jalnoTroInfos.first()
                holder.selectedChannelInfo = channelInfo
                paySources = listOf(channelInfo)
            } else if (huaweiInfos.isNotEmpty()) {
                val channelInfo = huaweiInfos.first()
                holder.selectedChannelInfo = channelInfo
                paySources = listOf(channelInfo)
            } else if (miInfos.isNotEmpty()) {
                val channelInfo = miInfos.first()
                holder.selectedChannelInfo = channelInfo
                paySources = listOf(channelInfo)
            } else {
                // isRuStoreOrJalnoTroChannel is written only here, to false. In the store branches
                // it keeps its previous value, and in this branch selectedChannelInfo is left
                // unchanged. Product lookup and purchase later branch on both fields.
                holder.isRuStoreOrJalnoTroChannel = false
                paySources = webInfos
            }
            holder.logger.info("isRuStoreOrJalnoTroChannel: ${holder.isRuStoreOrJalnoTroChannel}")
            holder.logger.info("filter channel list size: ${paySources.size}, detail: ${paySources.map { string(it) }}")
            holder.payChannelInfos.addAll(paySources)


            // Each kept entry's trimmed className is loaded with Class.forName and built with its
            // no-argument constructor. init then receives the entry id, the Application and its
            // initParams, or an empty map when those are null. Successful instances go into
            // payChannels under their id. Both outcomes are reported as channel_init_result, with
            // the error attached on failure, and a failing entry does not stop the loop.
            for (pay in channelHolder.payChannelInfos) {
                try {
                    var channelClass = pay.className.trim()
                    val payChannel = Class.forName(channelClass).newInstance() as PayChannel
                    logger.info(
                        "begin init channel, ${pay.className}, " +
                                "id: ${pay.id}, name: ${pay.name}," +
                                "params: ${pay.initParams}"
                    )
                    payChannel.init(
                        pay.id,
                        app,
                        PayChannelInitParams(config.isDebug, pay.initParams ?: emptyMap())
                    )
                    channelHolder.payChannels[pay.id] = payChannel
                    logger.info("begin init success")
                    val params = ReportParams.withCommonParams(LinkedHashMap(), null)
                    params["pay_channel_class_name"] = pay.className
                    params["pay_channel_id"] = pay.id.toString()
                    DatongReporter.report("channel_init_result", params)
                } catch (e: Throwable) {
                    val params = ReportParams.withCommonParams(LinkedHashMap(), e)
                    params["pay_channel_class_name"] = pay.className
                    params["pay_channel_id"] = pay.id.toString()
                    DatongReporter.report("channel_init_result", params)
                    logger.error(
                        "create pay channel(id=" +
                                "${pay.id}, className=${pay.className}) failed. $e", e)
                    initError = (PayChannelCreateFailed(
                        pay.id,
                    ))
                }
            }
            // True as long as at least one instance is stored in payChannels, even if others
            // failed.
            callback?.invoke(channelHolder.payChannels.isNotEmpty())
        }
    }

    /**
     * productId and userId come from the server order. Order id, token, status, channel fields and
     * createTime come from the channel purchase. The fourth field is always empty.
     */
    private fun fillPurchaseByOrderInfo(purchase: Purchase, info: OrderInfo, purchaseTime: Long): Purchase {
        return Purchase(
            purchase.orderId,
            info.productId,
            info.userId,
            "",
            purchase.token,
            purchase.channelId,
            purchase.channelOrderId,
            purchase.status,
            channelExtraData = purchase.channelExtraData,
            createTime = purchase.createTime
        )
    }

    /**
     * Used only to fetch a product for the channel-selection dialog in
     * purchaseProductAfterInitSuccess.
     */
    private val productHolder by lazy { ProductHolder() }

    /**
     * Cache of every product returned by product queries, keyed by product id; entries are added
     * or replaced and never removed.
     */
    val products = HashMap<String, Product>()


    private fun getChannelInfoById(id: Long): PayChannelInfo? {
        return channelHolder.payChannelInfos.firstOrNull { it.id == id }
    }

    /**
     * Returns an empty list without a request when a store channel is flagged but none was
     * selected. Otherwise it posts a ProductFetchTask to the main handler and suspends until the
     * task resumes the continuation with a GetProductRsp or an error. Returned products are merged
     * into products, and the listener gets the values on Main, or an empty list when the map is
     * null. Any failure goes to listener.onFailed on Main and is reported.
     */
    private suspend fun getProductsAfterInitSuccess(productIds: List<String>,
                                                    listener: ValueGetListener<List<Product>>) {
        if (channelHolder.isRuStoreOrJalnoTroChannel && channelHolder.selectedChannelInfo == null) {
            // 渠道信息已初始化，但没有选定的渠道
            withContext(Dispatchers.Main) {
                listener.onSucceed(emptyList())
            }
            return
        }
        try {
            val orderService = service
            val channel = channelHolder.selectedChannelInfo
            // With no selected channel the request asks for channel id 0.
            val channelId = channel?.id ?: 0L
            val getProductRsp = suspendCancellableCoroutine<GetProductRsp> { continuation ->
                ThreadHelper.mainHandler().post(
                    ProductFetchTask(GetProductReq(productIds, channelId),
                        (orderService as OrderService).context,
                        continuation))
            }
            getProductRsp.products?.let {
                it.entries.forEach { entrySet -> products[entrySet.key] = entrySet.value }
            }
            ReportHelper.report(productIds, getProductRsp, null)
            withContext(Dispatchers.Main) {
                listener.onSucceed(getProductRsp.products?.values?.toList() ?: emptyList())
            }
        } catch (ex: Throwable) {
            withContext(Dispatchers.Main) {
                listener.onFailed(ex)
            }
            ReportHelper.report(productIds, null, ex)
            ex.printStackTrace()
        }
    }

    /**
     * SDK 初始化成功后执行回调
     */
    private suspend fun <T> invokeAfterInitialized(block: suspend () -> T): T {
        // With no init job the block runs directly. Otherwise the caller suspends until the job
        // completes. A completion with a throwable resumes the caller with that throwable while
        // the continuation is active. Any other completion runs the block in a new
        // Default-dispatcher coroutine and resumes the caller with its result.
        val job = initJob ?: return block.invoke()
        return suspendCancellableCoroutine { cont ->
            job.invokeOnCompletion { throwable ->
                if (throwable != null && cont.isActive) {
                    cont.resumeWithException(throwable)
                } else {
                    CoroutineScope(Dispatchers.Default).launch {
                        cont.resume(block.invoke())
                    }
                }
            }
        }
    }

    private fun logError(message: String, e: Throwable?) {
        logger.error(message, e)
    }

    /**
     * 先重试待确认的订单，再确定支付渠道并发起支付
     */
    private suspend fun purchaseProductAfterInitSuccess(
        listener: PublicPurchaseListener,
        orderId: String,
        productId: String,
        userId: String,
        context: Context,
        token: String = ""
    ) {
        // require throws IllegalArgumentException when initSdk has not built the database, ending
        // this purchase before any channel is chosen.
        val database = DatabaseHolder.database
        require(database != null)
        // Every purchase still awaiting confirmation is retried in turn, each one suspending until
        // its channel callback resumes it, before the new purchase begins.
        val confirmingPurchases = database.purchaseDao().listPurchasesNeedConfirm().map { it.toPurchase() }
        for (item in confirmingPurchases) {
            confirmPurchase(item, ConfirmScope.Retry)
        }
        logger.info("purchaseProductInternalAfterInitSuccess, orderId:$orderId, productId$productId")
        val channel = channelHolder
        // Channel choice goes in this order. If a store channel is flagged, the one picked at init
        // is used. If there is exactly one entry, it is selected. Otherwise the product is fetched
        // for the current selection, or for id 0 when none is selected. When the product is found,
        // the user picks a channel in a dialog.
        when {
            channel.isRuStoreOrJalnoTroChannel -> {
                continuePurchase(listener, orderId, productId, userId, context, token)
            }

            channel.payChannelInfos.size == 1 -> {
                // 只有一个渠道，直接认为是要走这个渠道
                channel.selectedChannelInfo = channel.payChannelInfos.getOrNull(0) ?: channel.payChannelInfos.first()
                continuePurchase(listener, orderId, productId, userId, context, token)
            }

            else -> {
                val fetchProduct = productHolder.fetchProduct(productId, channel.selectedChannelInfo?.id ?: 0L)
                if (fetchProduct == null) {
                    // 未查询到商品时默认使用第一个渠道
                    logger.info("fetch result have no product: $productId")
                    // On an empty channel list the first() fallback throws NoSuchElementException.
                    channel.selectedChannelInfo = channel.payChannelInfos.getOrNull(0) ?: channel.payChannelInfos.first()
                    continuePurchase(listener, orderId, productId, userId, context, token)
                } else {
                    // 由用户在对话框中选择渠道
                    val needSelectCh = suspendCancellableCoroutine<Int> {
                        ChannelSelectDialogs.show(
                            context,
                            fetchProduct,
                            channel.payChannelInfos,
                            object : ChannelSelectCallback {
                                override fun selectChannel(channelIndex: Int) {
                                    it.resume(channelIndex)
                                }

                                override fun onCancel() {
                                    it.resume(-1)
                                }
                            }
                        )
                    }
                    logger.info("select $needSelectCh by Web channel, select dialog.")

                    if (needSelectCh != -1) {
                        // An index outside the list falls back to the first entry; for example,
                        // index 5 with three channels selects entry 0.
                        channel.selectedChannelInfo = channel.payChannelInfos.getOrNull(needSelectCh) ?: channel.payChannelInfos.first()
                        continuePurchase(listener, orderId, productId, userId, context, token)
                    } else {
                        // 未选择渠道时回调失败
                        logger.error("No Available Payment Channel", null)
                        withContext(Dispatchers.Main) {
                            listener.purchaseFailure(orderId, IllegalStateException("No Available Payment Channel"))
                        }
                    }
                }
            }
        }
    }



    var debugMode = false
    /**
     * True from the start of login until either callback of the wrapping listener runs.
     */
    var logining = false

    @JvmStatic
    fun getUserid(): String {
        // Every read is logged, including the reads that setUserid makes.
        logger.info("getUserid ${userId}")
        return userId
    }

    @JvmStatic
    fun setUserid(userId: String) {
        // The old id is read before the field changes, so the set_user_id event carries both the
        // previous and the new value.
        logger.info("setUserid ${userId}, old: ${getUserid()}")
        val oldUserid = getUserid()
        this.userId = userId
        // Later Datong reports carry the new id as a common parameter.
        DatongReporter.putCommonParam("user_id", userId)

        val data = linkedMapOf<String, Any?>(
            "new_user_id" to userId, "old_user_id" to oldUserid
        )
        DatongReporter.report("set_user_id", data)
    }

    @JvmStatic
    fun init(context: Context, config: SDKInitConfig) {
        // Reads this process's name from /proc/<pid>/cmdline. An empty file makes readLine return
        // null, and the resulting exception is caught, giving null.
        val currentProcessName: String? = try {
            // 获取进程id
            val pid = Process.myPid()
            // 获取进程名字
            val fileIn = File("/proc/${pid}/cmdline")
            val reader = BufferedReader(FileReader(fileIn))
            val readText = reader.readLine()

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
        // Only the main process, whose name equals the package name, or a process whose name could
        // not be read goes on to init; any other process returns silently.
        if (TextUtils.isEmpty(currentProcessName) || currentProcessName == context.applicationContext.packageName) {
            actualInit(context, config)
        } else return
    }

    /**
     * Stores the config and appId, installs the logger with the config's callback, and starts
     * initSdk without a retry callback. Only then does it look for LogContentProvider among the
     * app's declared providers. If the provider is absent, it reports asdk_init_result with an
     * error and throws RuntimeException, by which time the init job has already been launched.
     */
    private fun actualInit(context: Context, config: SDKInitConfig) {
        hasInited = true
        initConfig = config
        appId = config.appId
        DatongReporter.putCommonParam("app_id", getAppId())
        initLogger(app, initConfig!!.logCallback)

        logger.info("begin in asdk , isDebug: ${isDebug()}")
        initSdk(null)
        var result = false
        try {
            // GET_PROVIDERS fills info.providers; it is null when the app declares no providers.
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
        logger.info("-version-1.0.15," + "ApkChannel:" + ClientUtils.getChannel(context))
        if (!result) {
            logger.info("com.renrinex.android.asdk.core.login.LogContentProvider 未在AndroidManifest中注册")
            DatongReporter.report(
                "asdk_init_result",
                ReportParams.withCommonParams(linkedMapOf(), Throwable("ASDK LogContentProvider not found"))
            )
            throw RuntimeException("ASDK LogContentProvider not found")
        } else {
            logger.info("com.renrinex.android.asdk.core.login.LogContentProvider 已在AndroidManifest中注册")

        }
    }

    /**
     * Builds a login id, wraps the listener so each result is reported and logining is reset, and
     * then starts LoginActivity. The activity receives the id as the login_id extra and reads the
     * listener from the static LoginActivity.listener field. A start_login event records the
     * package, the id and the available login methods.
     */
    @JvmStatic
    fun login(context: Context, loginListener: LoginListener) {

        val qimei = QimeiManager.getInstance().qimei36Version
        val time = System.currentTimeMillis().toString()
        val uuid = UUID.randomUUID().toString()
        // The hashed source is qimei, a random UUID and the current time joined, so each call gets
        // a different id.
        val source = qimei + uuid + time
        val loginId = try {
            // The MessageDigest is created once, kept in DigestCache and reused on later logins.
            val digest = (DigestCache.digest ?: MessageDigest.getInstance("SHA-1"))
                .also { DigestCache.digest = it }
            digest?.digest(source.toByteArray())?.let { bytes ->
                val chars = CharArray(bytes.size * 2)
                for (i in bytes.indices) {
                    val b = bytes[i]
                    // Each byte becomes two hex characters, high nibble first; the byte 0xAF gives
                    // HEX_CHARS[10] followed by HEX_CHARS[15].
                    chars[i * 2] = DigestCache.HEX_CHARS[(b.toInt() and 0xFF) ushr 4]
                    chars[i * 2 + 1] = DigestCache.HEX_CHARS[b.toInt() and 0x0F]
                }
                String(chars)
            }
        } catch (e: Exception) {
            null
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


        // Only one listener is held, so a second login started before the first ends replaces it.
        LoginActivity.listener = listener
        val intent = Intent(context, LoginActivity::class.java)
        intent.putExtra("login_id", loginId)
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that
        // is not an Activity.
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
        // Delegates with an empty extInfo map, which becomes the payload "{}".
        purchaseProduct(context, orderId, productId, linkedMapOf(), listener)
    }

    @JvmStatic
    fun refreshDeviceInfo() {
        // The !! on versionName and cachedQimei throw NullPointerException when either is missing.
        // The init job catches that into initError, and requests then send DeviceInfo.EMPTY.
        val info = AppSignature.packageInfo
        val qimei = QimeiManager.getInstance().cachedQimei
        this.deviceInfo = DeviceInfo(
            "sdk",
            info.versionName!!,
            "",
            DeviceUtils.getUserAgent() ?: "",
            ClientUtils.getChannel(),
            "",
            qimei!!,
            "",
            "",
            ""
        )
    }

    /**
     * Also replaces app, which later database, package and dialog calls use.
     */
    fun setDebugMode(debugMode: Boolean, app: Application) {
        this.debugMode = debugMode
        this.app = app
    }

    /**
     * Starts background loading of the remote config. When the requested values arrive,
     * applyQueryConfig replaces the status-query count and intervals.
     */
    private fun initRainbowConfig() {
        RainbowConfig.initInBackground()
        RainbowSetup.init(app)

        val keys = arrayOf("queryOrderStatusMaxTimes", "queryOrderStatusIntervals")
        RainbowConfig.requestConfig(keys) {
            applyQueryConfig(it)
        }
    }

    /**
     * Runs startPurchase at once when no init job exists. Otherwise it suspends until initJob
     * completes, whether it succeeded, failed or was cancelled, since the completion handler
     * ignores the cause. The purchase then runs in a new IO coroutine, and this call resumes once
     * it returns.
     */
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

    internal fun reportError(event: String, orderId: String, e: Throwable) {
        // The channel id in the report is whatever channelHolder currently holds, not a value tied
        // to this order.
        ReportHelper.reportPurchaseResult(event, orderId, channelHolder.payChannelId, error = e)
    }

    internal fun reportSuccess(event: String, orderId: String, items: List<String>) {
        // Items are sorted so the report is order-independent: ["b", "a"] is sent as "[a, b]".
        ReportHelper.reportPurchaseResult(event, orderId, channelHolder.payChannelId, extra = items.sorted().toString())
    }

    private fun resubmitNeedVerifyPurchases(): Job {
        // The Job is returned so processPendingOrders can join it.
        return CoroutineScope(Dispatchers.IO).launch {
            verifyPendingPurchases()
        }
    }

    internal fun showRuStoreNotInstalledDialog(context: Context) {
        // An Activity shows the dialog directly; any other context starts a dedicated activity in
        // a new task instead.
        if (context is Activity) {
            showRustoreNotInstallDialog(context) {}
        } else {
            val intent = Intent(context, RustoreNotInstallAlertDialogActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    private suspend fun showWebPayExactChannelDialog(context: Context, product: Product): String? {
        val channels = channelHolder.payChannelInfos
        return suspendCancellableCoroutine { continuation ->
            ChannelSelector.show(context, product, channels) { channel ->
                continuation.resume(channel)
            }
        }
    }

    /**
     * Sends one QueryOrderReq for all ids through a QueryOrderTask posted to the main handler,
     * then indexes the returned infos by orderId. Ids the server omits are absent from the map,
     * and a repeated orderId keeps the last entry. getAppId throws when the SDK has no appId.
     */
    internal suspend fun batchQueryOrderInfo(outOrderIds: List<String>): Map<String, OrderInfo> {
        val req = QueryOrderReq(
            outOrderIds,
            getAppId(),
            ClientUtils.getChannel(),
            System.currentTimeMillis(),
            deviceInfo ?: DeviceInfo.EMPTY
        )

        val orderService = service as OrderService
        val context = orderService.context
        val rsp = suspendCancellableCoroutine<QueryOrderRsp> { continuation ->
            ThreadHelper.mainHandler().post(QueryOrderTask(req, context, continuation))
        }
        val map = HashMap<String, OrderInfo>()
        for (info in rsp.info) {
            map[info.orderId] = info
        }
        return map
    }

    fun createUtils(): ProductHolder = ProductHolder()

    // Order id skipped when recovering purchases
    var excludedOrderId: String? = null

    /**
     * Built fresh on every read. With no selected channel both values are the text "null".
     */
    internal val nowConfigs: Map<String, String>
        get() = mutableMapOf<String, String>().apply {
            put("currentChannelId", channelHolder.selectedChannelInfo?.id.toString())
            put("payChannelInfos", channelHolder.selectedChannelInfo.toString())
        }

    /**
     * Reading this forces appLazy.
     */
    internal val service: ApiServiceClient
        get() = appLazy.value

    fun initLogger(application: Context, back: LoggedCallBack?) {
        // The log factory is set up before the callback is attached to it.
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
            oaid = PreferenceUtils.getString(app, "key_oaid_cache")
            LogHelper.logger.info("从 Setting 获取 oaid: {}", oaid)
            qimeiManager.oaid = oaid
        }
        DatongHelper["oaid"] = oaid ?: ""
        DatongHelper["gaid"] = "default"
        DatongHelper.refreshMainImei()

        // 获取运营商名称
        val tm = app.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        var operator = tm.simOperator
        val state = tm.simState
        // A SIM that is not ready replaces the operator code with a fixed label; for example, no
        // SIM gives "no_sim", and any unlisted state gives "other".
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
        // Each ABI is trimmed and followed by a comma, so [arm64-v8a, armeabi-v7a] gives
        // "arm64-v8a,armeabi-v7a,". The text "null" is stored when the lookup threw.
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
        // Name and code joined with an underscore, so name 2.3 with code 23 gives "2.3_23".
        DatongHelper["event_app_version"] = "${packageInfo.versionName}_${packageInfo.versionCode}"
        DatongHelper["event_app_version_name"] = packageInfo.versionName
        DatongHelper["event_app_version_code"] = packageInfo.versionCode
        DatongHelper["signature"] = AppSignature.getSignature()
        DatongHelper["apk_channel"] = ClientUtils.getChannel()
        DatongHelper["sdk_version"] = "1.0.15_10015_5"
        DatongHelper["sdk_version_name"] = "1.0.15"
        DatongHelper["sdk_version_code"] = 10015
        DatongHelper["platform"] = DeviceUtils.getOsName()
        DatongHelper["os_type"] = DeviceUtils.getOsName()
        DatongHelper["back_qimei"] = QimeiManager.getInstance().qimei36Version
        val available = ConnectivityUtils.isNetworkAvailable(app)
        DatongHelper.logger.info("refreshNetworkAvailable, 刷新网络是否可用: $available")
        DatongHelper["network_available"] = available.toString()
        val intentFilter = IntentFilter().apply {
            addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        }
        app.registerReceiver(NetworkChangeReceiver(), intentFilter)

        //初始化信标上报
        BeaconReporter.initBeacon()
    }

    // 检查是否是Debug环境
    internal fun isDebug(): Boolean {
        val conf = ASDKManager.initConfig ?: return false
        // Debug requires the config flag and either an empty APK channel or disabled signature
        // checking; a debug config with channel "gp" and checking on returns false.
        return conf.isDebug && (
                ClientUtils.getChannel().isNullOrEmpty()
                        || SdkUtils.isNoCheckSign
                )
    }

    internal fun onActivityPause(activity: Activity) {
        // Forwarded only to the selected channel's instance; nothing happens when none is selected
        // or its instance was never created.
        channelHolder.selectedChannelInfo?.id?.let { id ->
            channelHolder.payChannels[id]?.onActivityPause(activity)
        }
    }

    internal fun onActivityResume(activity: Activity) {
        channelHolder.selectedChannelInfo?.id?.let { id ->
            channelHolder.payChannels[id]?.onActivityResume(activity)
        }
    }

    internal fun onOutsidePayCallback(context: Context, data: Uri) {
        logger.info("onOutsidePayCallback")
        val holder = channelHolder
        // With no selected channel the lookup uses id 0 and reaches a channel only if one is
        // stored under 0.
        val id = channelHolder.selectedChannelInfo?.id ?: 0L
        holder.payChannels[id]?.onOutsidePayCallback(context, data)
    }

    /**
     * Single-id form of the batch query; an order the server does not return becomes
     * OrderNotFoundException.
     */
    internal suspend fun queryOrderInfo(orderId: String): OrderInfo =
        batchQueryOrderInfo(listOf(orderId))[orderId] ?: throw OrderNotFoundException(orderId)

    fun reportLoginResult(loginId: String, e: Throwable?, user: LoginUserInfo?) {
        val event_name = "login_result"
        val openId = user?.openId ?: ""

        val datas = ReportParams.withCommonParams(LinkedHashMap<String, Any?>(), e)
            .apply {
                put("package_name", app.packageName)
                put("game_account", getUserid())
                put("login_id", loginId)
                // The login method is looked up by this login id in LoginHelper.codeList, with an
                // empty string when there is no entry.
                put("login_method_name",
                    LoginHelper.codeList.get(loginId)?.method_id ?: "")
                put("login_user_id", openId)
            }

        LoginReporter.report(event_name, datas)
    }

    internal fun showRustoreNotInstallDialog(activity: Activity, onDismissed: () -> Unit) {
        // Any error while building or showing the dialog is swallowed. The dialog cannot be
        // cancelled by back or outside taps, and onDismissed runs however it closes.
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
        // The UTF-8 bytes of data are signed by NetCore with appId as the second argument.
        val sign = NetCore.sign(data.toByteArray(Charsets.UTF_8), ASDKManager.appId)
        return Base64.encodeToString(sign, Base64.NO_WRAP)
    }

    /**
     * Called with a channel's unconfirmed purchases. The order currently being purchased,
     * excludedOrderId, is left out of the server query, so recoverPurchases finds no info for it
     * and skips it. The work runs in a new IO coroutine.
     */
    internal fun tryRecoverPurchases(channel: PayChannel, purchases: List<Purchase>) {
        logger.info("tryRecoverPurchases, channel=${channel.id}")
        if (purchases.isEmpty()) {
            return
        }
        val orderIds = purchases
            .filter { purchase -> purchase.orderId != excludedOrderId }
            .map(Purchase::orderId)
        CoroutineScope(Dispatchers.IO).launch {
            recoverPurchases(orderIds, purchases, channel)
        }
    }
    /**
     * True from the start of purchaseProduct until the decorated callback's onSucceed or onFailed
     * runs; isisPaying exposes it.
     */
    internal var isPayListLoading: Boolean = false

    internal var isRetry = false

    @JvmStatic
    fun getProducts(listener: ValueGetListener<List<Product>>) {
        getProducts(emptyList(), listener)
    }

    @JvmStatic
    fun purchaseProduct(
        context: Context,
        orderId: String,
        productId: String,
        extInfo: Map<String, String>,
        listener: PublicPurchaseListener
    ) {
        // The caller's listener is wrapped where the purchase starts: the wrapper closes the
        // dialog, asks the channel for purchases to recover and prompts for a missing RuStore.
        val listener = ProductPurchaseListener(context, productId, channelHolder.getChannelName(), listener)
        // Adds logging and state resets on top of the wrapped listener: pendingOrder is cleared
        // after success except on store channels, and isPayListLoading is reset on both outcomes.
        val decoratedCallback = object : PublicPurchaseListener {
            override fun onSucceed(orderId: String) {
                listener.onSucceed(orderId)
                logger.info("支付成功, orderId: $orderId")
                // RS / AB channels keep their pending order after a successful purchase
                if (channelHolder.isRuStoreOrJalnoTroChannel) {
                    channelHolder.logger.info("is RS or AB not need clean")
                } else {
                    channelHolder.pendingOrder = null
                }
                isPayListLoading = false
            }

            override fun onFailed(error: Throwable) {
                listener.onFailed(error)
                logger.info("支付失败: ${error.message}")
                isPayListLoading = false
            }
        }

        // Set before validation, so the early failures below reset it through
        // decoratedCallback.onFailed.
        isPayListLoading = true
        logger.info("start purchaseProduct orderId:$orderId, productId:$productId.")
        DatongReporter.report(
            "purchase_start",
            mapOf(
                "order_id" to orderId,
                "product_id" to productId,
                "pay_channel_id" to channelHolder.payChannelId
            )
        )
        // An empty order or product id fails through the callback and is reported before any
        // dialog or coroutine starts.
        if (orderId.isEmpty()) {
            val e = IllegalArgumentException("orderId is empty")
            decoratedCallback.onFailed(e)
            ReportHelper.reportPurchaseError(orderId, productId, channelHolder.payChannelId, e)
            logger.warn("orderId is empty.")
            return
        }
        if (productId.isEmpty()) {
            val e = IllegalArgumentException("productId is empty")
            decoratedCallback.onFailed(e)
            ReportHelper.reportPurchaseError(orderId, productId, channelHolder.payChannelId, e)
            logger.warn("productId is empty.")
            return
        }
        logger.info("launch DialogActivity.")
        DialogLauncher.startDialog(context, Uri.EMPTY)
        // While this purchase runs, recovery skips its id; handlePurchaseError clears it to an
        // empty string.
        excludedOrderId = orderId

        isStartingPay = true
        LogHelper.logger.info("---start---pay-----purchaseProductAfterInitSuccess---$isStartingPay")
        // If the launched coroutine ends with an error, or is cancelled, the completion handler
        // passes the cause to postPurchaseError.
        CoroutineScope(Dispatchers.IO + CoroutineHelper.exceptionHandler).launch {
            // extInfo is serialized to JSON text, so {k=v} becomes {"k":"v"}.
            purchaseProductInternal(context, orderId, productId, JSONObject(extInfo).toString(), ClientUtils.getChannel(), decoratedCallback)
        }.invokeOnCompletion { postPurchaseError(decoratedCallback, orderId, productId, it) }
    }

    @JvmStatic
    fun getProducts(
        ids: List<String>,
        listener: ValueGetListener<List<Product>>
    ) {
        // Each call launches its own IO coroutine; the listener is called on Main.
        CoroutineScope(Dispatchers.IO).launch {
            queryProducts(ids, listener)
        }
    }

    @JvmStatic
    fun initSdk(retryConsumer: ((Boolean) -> Unit)?) {
        logger.info("begin init detected result, is retry: ${retryConsumer != null}, lately type: ${initError?.javaClass?.name} reason: ${initError?.message} ")
        if (initConfig == null) {
            retryConsumer?.invoke(false)
            return
        }
        try {
            DatabaseHolder.database = Room.databaseBuilder(
                app,
                SDKDatabase::class.java, "purchase.db"
            ).build()
        } catch (err: Throwable) {
            err.printStackTrace()
            initError = err
            DatongReporter.report(
                "asdk_init_result",
                ReportParams.withCommonParams(LinkedHashMap(), err)
            )
            retryConsumer?.invoke(false)
            return
        }
        // AppInfo fields are filled before the init job is launched, so doInitContext sees
        // them set.
        AppInfo.packageName = app.packageName
        AppInfo.versionCode = AppSignature.packageInfo.versionCode.toString()
        AppInfo.application = app.applicationContext as Application
        AppInitializer.init(app)
        val configData = initConfig!!
        logger.info("begin doInitContext")
        initJob = CoroutineScope(Dispatchers.IO).launch {
            // Device info and remote config come first; a failure there is kept in initError and
            // the SDK-init request still runs.
            try {
                refreshDeviceInfo()
                initRainbowConfig()
            } catch (e: Throwable) {
                initError = e
            }
            doInitContext(configData, retryConsumer)
        }
    }

    internal fun getAppId(): String {
        // Throws ASDKNotInitializedException when appId is empty, so any request built before
        // actualInit fails.
        return appId.ifEmpty { throw ASDKNotInitializedException("init") }
    }

    // Falls back to 7 attempts and the default intervals when the values are missing or invalid
    @JvmStatic
    fun applyQueryConfig(config: Map<String, String?>) {
        // "0" and "abc" both give 7, while "12" gives 12.
        val maxTimes = config["queryOrderStatusMaxTimes"]?.toIntOrNull() ?: 7
        maxQueryTimes = if (maxTimes > 0) maxTimes else 7
        // Entries that do not parse are dropped. For example, "5, x,10" gives [5, 10], and a value
        // that yields no numbers falls back to defaultQueryIntervals.
        val retryTimes = config["queryOrderStatusIntervals"]?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
        activeTimeouts = when {
            retryTimes == null || retryTimes.isEmpty() -> defaultQueryIntervals
            else -> retryTimes.toTypedArray()
        }
    }

    private fun postPurchaseError(listener: PublicPurchaseListener, orderId: String, productId: String, error: Throwable?) {
        // Any non-null cause, including a CancellationException, is handled as a failure on the
        // main thread.
        if (error != null) {
            ThreadHelper.mainHandler().post { handlePurchaseError(error, listener, orderId, productId) }
        }
    }

    private fun handlePurchaseError(error: Throwable, listener: PublicPurchaseListener, orderId: String, productId: String) {
        // The caller is notified first; then the recovery exclusion is cleared, the dialog closed
        // and the error reported.
        logger.warn("purchase error fail.", error)
        listener.onFailed(error)
        excludedOrderId = ""
        DialogLauncher.closeDialog()
        ReportHelper.reportPurchaseError(orderId, productId, channelHolder.payChannelId, error)
    }

    internal fun openTermsInBrowser(activity: Activity) {
        // Opens a fixed web address in the default browser, in a new task.
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://www.rustore.ru/")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }



    /**
     * Requires a selected channel with a created instance and notifies onNoChannel or
     * onChannelNotFound otherwise. It creates the server order, pays through the channel and
     * stores the Purchase with its verify flag. It then either verifies and confirms, or confirms
     * and polls the status. Every failure path notifies the listener and returns.
     */
    private suspend fun continuePurchase(
        listener: PublicPurchaseListener,
        orderId: String,
        productId: String,
        userId: String?,
        activity: Context,
        payload: String
    ) {
        // 获取缓存中的payChannelId
        val payChannelId = channelHolder.selectedChannelInfo?.id
            ?: run {
                logger.error("No Available Payment Channel", null)
                withContext(Dispatchers.Main) { listener.onNoChannel() }
                return
            }
        val payChannel = channelHolder.payChannels[payChannelId]

        logger.info("Payment channel is $payChannelId")

        if (payChannel == null) {
            logger.warn("Payment channel not found, channelId=${channelHolder.selectedChannelInfo?.id}")
            withContext(Dispatchers.Main) { listener.onChannelNotFound() }
            return
        }

        // 创建订单
        val orderRsp: CreateOrderRsp = try {
            // getAppId inside the request throws when the SDK has no appId; that error is handled
            // by the catch below like any other.
            service.createOrder(
                CreateOrderReq(
                    getAppId(),
                    System.currentTimeMillis(),
                    userId ?: "",
                    "",
                    orderId,
                    "",
                    productId,
                    "",
                    "",
                    deviceInfo ?: DeviceInfo.EMPTY,
                    payChannelId,
                    payload,
                    ClientUtils.getChannel()
                )
            )
        } catch (e: Throwable) {
            logger.error("Create order failed. orderId=$orderId, prodId=$productId, channelId=$payChannelId", e)
            // Network errors are mapped by retcode: 20001 gives OrderAlreadyExistException, 20002
            // gives ProductNotFoundException, and any other code or non-network error gives
            // OrderCreateFailedException. The report carries the raw error.
            val exception: Throwable = if (e is ASDKNetworkException) {
                when (e.retcode) {
                    20001 -> OrderAlreadyExistException(orderId)
                    20002 -> ProductNotFoundException(productId)
                    else -> OrderCreateFailedException(orderId, e)
                }
            } else {
                OrderCreateFailedException(orderId, e)
            }

            withContext(Dispatchers.Main) { listener.onCreateOrderFailed(exception) }

            // 上报下单结果
            val params = ReportParams.withCommonParams(LinkedHashMap(), e)
            params["order_id"] = orderId
            params["product_id"] = productId
            params["pay_channel_id"] = channelHolder.payChannelId  //使用缓存中的payChannelId
            DatongReporter.report("create_order_result", params)
            return
        }

        // 上报下单结果
        val params = ReportParams.withCommonParams(LinkedHashMap(), null)
        params["order_id"] = orderId
        params["product_id"] = productId
        params["pay_channel_id"] = channelHolder.payChannelId  //使用缓存中的payChannelId
        DatongReporter.report("create_order_result", params)

        logger.info("Create order succeed:$orderRsp")
        // 构造支付信息
        val paymentInfo = Payment(
            payChannelId,
            orderId,
            productId,
            orderRsp.prodId ?: "",
            userId ?: "",
            "",
            orderRsp.payUrl,
            null,
        )

        logger.info("Start pay, payment=$paymentInfo")

        // 发起支付，获取支付结果
        val purchase: Purchase = try {
            // PayResultCallback holds the continuation, so this coroutine stays suspended until
            // the channel reports a result. A thrown error is reported and onFailed is posted to
            // the main thread; a null result returns without a callback here.
            suspendCancellableCoroutine { coroutines ->
                isStartingPay = false
                logger.info("---start---pay-----已经选择，开始跳转支付---$isStartingPay")
                payChannel.pay(activity, paymentInfo, PayResultCallback(payChannelId, orderId, productId, coroutines, listener))
            }
        } catch (e: Throwable) {
            logger.warn("channel $payChannelId pay error:${e::class.java.name}, msg: ${e.message}.")
            ReportHelper.reportPayError(orderId, productId, channelHolder.payChannelId, e)    //使用缓存中的payChannelId
            ThreadHelper.mainHandler().post { listener.onFailed(e) }
            return
        } ?: return

        //获取缓存中的verifyStatus值，不为1时走验证流程
        val needVerify = !(channelHolder.selectedChannelInfo?.let {
            it.verifyStatus == 1
        } ?: false)
        //需要验证时为1，否则为2
        val isVerified = if (needVerify) 1 else 2

        // 持久化到数据库
        try {
            // The row is written before confirmation or verification starts. If the write fails,
            // the listener gets onPurchaseSaveFailed and nothing further runs.
            DatabaseHolder.insertPurchase(purchase, isVerified)
        } catch (e: Throwable) {
            ReportHelper.reportPurchaseError(orderId, productId, payChannelId.toString(), e)
            withContext(Dispatchers.Main) { listener.onPurchaseSaveFailed(e) }
            return
        }
        logger.info("start submit. $needVerify")
        when(needVerify) {
            true -> {
                verifyAndConfirmPurchase(purchase, ConfirmScope.Normal, listener, false)
            }
            else -> {
                // Without verification the purchase is confirmed first and then the server status
                // is polled.
                confirmPurchase(purchase, ConfirmScope.Normal)
                awaitOrderResult(purchase, ConfirmScope.Normal, listener)
            }
        }
    }
    /**
     * Confirms and verifies an order with retries and reports each attempt,
     * then either queries the order status or notifies the listener.
     */
    suspend fun verifyAndConfirmPurchase(
        purchase: Purchase,
        scope: ConfirmScope,
        listener: PublicPurchaseListener,
        queryOrderStatusLocal: Boolean,
    ) {
        val orderIdLocal = purchase.orderId
        val productIdLocal = purchase.productId
        logger.info("${scope.name}, submit order token to verify. id=${orderIdLocal}")
        var verified = false
        // queryOrderStatusLocal true allows a single attempt; false allows three.
        val maxAttempt = if (queryOrderStatusLocal) 1 else 3
        for (index in 0 until maxAttempt) {
            try {
                logger.info("${scope.name} start--confirm---: ${purchase.orderId}")
                // Each attempt confirms with the channel before verifying with the server, always
                // in Normal scope, so a retried attempt confirms again.
                confirmPurchase(purchase, ConfirmScope.Normal)
                logger.info("${scope.name} start--verify---: ${purchase.orderId},${Thread.currentThread().name}")
                (service as OrderService).verify(
                    VerifyReq(
                        orderIdLocal,
                        purchase.channelOrderId,
                        purchase.token,
                        purchase.channelExtraData ?: "",
                    )
                ).also {
                    val reportChannelLocal = channelHolder.payChannelId
                    val params = ReportParams.withCommonParams(LinkedHashMap(), null)
                    params["order_id"] = orderIdLocal
                    params["product_id"] = productIdLocal
                    params["source"] = scope.name
                    params["pay_channel_id"] = reportChannelLocal
                    params["channel_order_Id"] = purchase.channelOrderId
                    DatongReporter.report("verify_start_result", params)
                }
                // A successful verify stores the purchase and ends the loop. Success and failure
                // are both reported as verify_start_result.
                verified = true
                DatabaseHolder.save(purchase)
                break
            } catch (t: Throwable) {
                logger.error("${scope.name}, Order verify failed.", t)
                val reportChannelLocal = channelHolder.payChannelId
                val params = ReportParams.withCommonParams(LinkedHashMap(), t)
                params["order_id"] = orderIdLocal
                params["product_id"] = productIdLocal
                params["source"] = scope.name
                params["pay_channel_id"] = reportChannelLocal
                params["channel_order_Id"] = purchase.channelOrderId
                DatongReporter.report("verify_start_result", params)
                // Attempts 0, 1 and 2 wait 500, 1000 and 1000 ms; the last wait happens even when
                // no attempt follows.
                val delayTime = retryDelays[index.coerceAtMost(retryDelays.lastIndex)]
                delay(delayTime.toLong())
            }
        }
        if (!verified) {
            // verify failed after all attempts.
            logger.info("order verify failed.")
            // notify verify failed
            withContext(Dispatchers.Main, block = OrderFailedBlock(listener, orderIdLocal))
            if (scope == ConfirmScope.Normal) {
                // normal scope: post a delayed check after 60s
                mainHandler.postDelayed(
                    DelayedQueryRunnable(purchase = purchase), 60 * 1000L
                )
            }
        } else {
            // verify succeed
            logger.info("order verify succeed. start query payment status")
            // Polling happens only for Normal scope with the remote value "queryOrderStatus" set
            // to "1". It first waits the first interval, 1000 ms by default; Retry scope always
            // notifies directly.
            if (scope == ConfirmScope.Normal && RainbowConfig.getCachedValue("queryOrderStatus") == "1") {
                // query pay status after a successful verify
                delay(activeTimeouts.first().toLong())
                awaitOrderResult(purchase, ConfirmScope.Normal, listener)
            } else {
                // status query not enabled, notify the listener directly
                withContext(Dispatchers.Main, block = SuccessNotifyBlock(listener, purchase))
            }
        }
    }



    internal val startTime: Long = System.currentTimeMillis()

    /**
     * Set true when purchaseProduct starts and false just before the channel's pay call.
     */
    var isStartingPay: Boolean = false
    fun hasInit(): Boolean = hasInited

    fun isisPaying(): Boolean = isPayListLoading

    // Polls the order status until it is paid or failed, or the retries run out.
    suspend fun awaitOrderResult(purchase: Purchase, reporting: ConfirmScope, listener: PublicPurchaseListener) {
        val orderId = purchase.orderId
        val productId = purchase.productId
        var i = 0
        // Runs at most maxQueryTimes queries. A network error also uses up an attempt and waits
        // that attempt's interval. Status 4 calls onPurchaseSucceed and status 3 calls
        // onPurchaseFailed, both on Main. Any other status waits and queries again. With 3 queries
        // and the defaults, three pending answers wait 1000 ms each before onPurchaseTimeout.
        // Other exceptions, including OrderNotFoundException for an omitted order, propagate to
        // the caller.
        while (i < maxQueryTimes) {
            logger.debug("====pollOrderStatus=====:$orderId")
            val orderInfo: OrderInfo
            try {
                orderInfo = queryOrderInfo(orderId)
            } catch (e: ASDKNetworkException) {
                logger.error("order status query failed.", e)
                ReportHelper.report4Status(orderId, productId, reporting, channelHolder.getChannelName(), null, e)

                // The interval index is clamped to the last entry; query 25 against 20 entries
                // uses the last value, 10000 ms.
                val timeout = activeTimeouts[if (i < activeTimeouts.lastIndex) i else activeTimeouts.lastIndex]
                delay(timeout.toLong())
                i++
                continue
            }

            val timeout = if (i < activeTimeouts.lastIndex) activeTimeouts[i] else activeTimeouts.last()
            val msg = "query succeed, order.status=${orderInfo.status}"
            if (initConfig?.isDebug == true) {
                logger.debug(msg)
            }

            ReportHelper.report4Status(orderId, productId, reporting, channelHolder.getChannelName(), orderInfo.status, null)
            when (orderInfo.status) {
                4, 3 -> {
                    withContext(Dispatchers.Main) {
                        if (orderInfo.status == 4) {
                            listener.onPurchaseSucceed(purchase)
                        } else {
                            listener.onPurchaseFailed(orderId)
                        }
                    }
                    return
                }
                else -> {
                    logger.info("paying, retry query after ${timeout}ms")
                    delay(timeout.toLong())
                }
            }
            i++
        }

        logger.info("query order status timeout")
        withContext(context = Dispatchers.Main) {
            listener.onPurchaseTimeout(orderId)
        }
    }

    /**
     * The request is built on the calling coroutine's thread, and the task is then posted to the
     * worker handler, which resumes rspCont. getAppId throws when the SDK has no appId.
     */
    internal suspend fun getPayList() = suspendCancellableCoroutine<GetPayListRsp> { rspCont ->
        val service = ASDKManager.service
        val request = GetPayListReq(
            getAppId(),
            System.currentTimeMillis(),
            userId,
            ClientUtils.getChannel(),
            deviceInfo ?: DeviceInfo.EMPTY,
            // Only the packages installed on this device are sent.
            packageNames.filter {
                try {
                    // getPackageInfo throws NameNotFoundException for an absent package; the catch
                    // turns that into false.
                    app.packageManager.getPackageInfo(it, 0)
                    true
                } catch (ex: Throwable) {
                    false
                }
            }
        )
        // service must return an OrderService, or this cast throws.
        val context = (service as OrderService).context
        ThreadHelper.workHandler().post(GetPayListTask(request, context, rspCont))
    }

    /**
     * Reports start_confirm_purchase, then passes the purchase to the channel stored under
     * purchase.channelId, with a ConfirmCallback holding the continuation. Without that channel
     * the failure is reported and the caller resumes at once without an error, so it never waits
     * on a missing channel.
     */
    suspend fun confirmPurchase(purchase: Purchase, scope: ConfirmScope) =
        suspendCancellableCoroutine<Unit> { cont ->
            logger.info(
                "${scope.name} sdk- start--confirm--- purchase: ${purchase.orderId}"
            )
            val orderId = purchase.orderId
            val payChannelId = purchase.channelId.toString()
            val params = ReportParams.withCommonParams(LinkedHashMap<String, Any?>(), null)
            params["order_id"] = orderId
            params["pay_channel_id"] = payChannelId
            DatongReporter.report("start_confirm_purchase", params)
            val channel = channelHolder.payChannels[purchase.channelId]
            if (channel == null) {
                ReportHelper.report4ConfirmFailed(
                    purchase,
                    scope,
                    PayChannelsNotFoundException(purchase.channelId)
                )
                cont.resume(Unit)
                logger.error("${scope.name} channel not found: ${purchase.channelId}")
            } else {
                channel.confirmPurchase(purchase, ConfirmCallback(purchase, scope, cont))
            }
        }
    // 重试、恢复的订单没有调用方的回调，结果只记日志
    internal val retryListener = object : PublicPurchaseListener {
        override fun onSucceed(orderId: String) = logger.info("retried purchase succeed, orderId: $orderId")

        override fun onFailed(error: Throwable) = logger.info("retried purchase failed: ${error.message}")
    }

    /**
     * SDK 初始化请求：业务域名、待检查的包名与登录方式；然后创建支付渠道，再处理未完成的订单。
     */
    private suspend fun doInitContext(config: SDKInitConfig, retryConsumer: ((Boolean) -> Unit)?) {
        try {
            // Package names are appended and login methods replaced only when the response carries
            // them. On failure no channel list is fetched and no pending purchase is retried.
            val rsp = (service as OrderService).sdkInit(SDKInitReq(config.appId))
            rsp.packageNames?.let { packageNames.addAll(it) }
            rsp.loginMethodList?.let { LoginHelper.initMethods = it }
        } catch (e: Throwable) {
            logger.error("sdk init failed", e)
            initError = e
            DatongReporter.report("asdk_init_result", ReportParams.withCommonParams(LinkedHashMap(), e))
            retryConsumer?.invoke(false)
            return
        }
        // Channels are created before the retries start because confirmPurchase looks up
        // payChannels; run earlier, every retry would find no channel instance.
        fetchAndCreatePayChannel(config, retryConsumer)
        afterInitContextSuccess(config)
    }

    /**
     * Launches the confirm retries and returns without waiting for them.
     */
    private fun processNeedConfirmPurchases() = confirmAllPurchases(ConfirmSource.Init)

    /**
     * Unlike the confirm retries, this suspends until every pending verification has finished.
     */
    private suspend fun processPendingOrders() = resubmitNeedVerifyPurchases().join()

    private suspend fun confirmPendingPurchases(source: ConfirmSource) {
        // Nothing runs when the database was not built; otherwise the purchases are confirmed one
        // after another.
        val database = DatabaseHolder.database ?: return
        for (item in database.purchaseDao().listPurchasesNeedConfirm().map { it.toPurchase() }) {
            logger.info("${source.name} confirm pending purchase ${item.orderId}")
            confirmPurchase(item, ConfirmScope.Retry)
        }
    }

    private suspend fun verifyPendingPurchases() {
        // Each result goes only to retryListener's log. Retry scope means no status polling and no
        // delayed 60-second check.
        val database = DatabaseHolder.database ?: return
        for (item in database.purchaseDao().listPurchasesNeedVerify().map { it.toPurchase() }) {
            verifyAndConfirmPurchase(item, ConfirmScope.Retry, retryListener, false)
        }
    }

    private suspend fun queryProducts(ids: List<String>, listener: ValueGetListener<List<Product>>) {
        // Errors from waiting on init go to listener.onFailed on Main; getProductsAfterInitSuccess
        // reports its own failures.
        try {
            invokeAfterInitialized { getProductsAfterInitSuccess(ids, listener) }
        } catch (e: Throwable) {
            withContext(Dispatchers.Main) { listener.onFailed(e) }
        }
    }

    private suspend fun startPurchase(
        listener: PublicPurchaseListener,
        orderId: String,
        productId: String,
        extInfo: String,
        context: Context,
        channel: String
    ) {
        logger.info("startPurchase, orderId: $orderId, apk channel: $channel")
        // The extInfo JSON is passed as the token argument and becomes the order payload; channel
        // is only logged.
        purchaseProductAfterInitSuccess(listener, orderId, productId, userId, context, extInfo)
    }

    /**
     * 渠道中未确认的订单：服务端查得到的才是本 SDK 的订单，补全后存库，再确认并验证。
     */
    private suspend fun recoverPurchases(orderIds: List<String>, purchases: List<Purchase>, channel: PayChannel) {
        // A failed batch query abandons the whole recovery, with only a log entry. Each matched
        // purchase is stored with flag 1, meaning verification is needed, and then verified in
        // Retry scope.
        val infos = try {
            batchQueryOrderInfo(orderIds)
        } catch (e: Throwable) {
            logger.error("recover purchases of channel ${channel.id} failed", e)
            return
        }
        for (purchase in purchases) {
            val info = infos[purchase.orderId] ?: continue
            val recovered = fillPurchaseByOrderInfo(purchase, info, purchase.createTime)
            DatabaseHolder.insertPurchase(recovered, 1)
            verifyAndConfirmPurchase(recovered, ConfirmScope.Retry, retryListener, false)
        }
    }

    private fun openRuStore(activity: Activity, dialog: DialogInterface, which: Int) {
        // Opens the browser before closing the dialog, which then triggers the dismiss callback.
        openTermsInBrowser(activity)
        dialog.dismiss()
    }

    private fun ignoreDialogClick(dialog: DialogInterface, which: Int) = dialog.dismiss()

    /**
     * Runs the caller's onDismissed whichever button closed the dialog.
     */
    private fun onDialogDismiss(onDismissed: () -> Unit, dialog: DialogInterface) = onDismissed()
}
