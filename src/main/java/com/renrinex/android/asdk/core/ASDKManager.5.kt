package com.renrinex.android.asdk.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.room.Room
import com.renrinex.android.asdk.base.ASDKNotInitializedException
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.database.DatabaseHolder
import com.renrinex.android.asdk.core.database.SDKDatabase
import com.renrinex.android.asdk.core.log.LogHelper
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.manager.AppInitializer
import com.renrinex.android.asdk.core.manager.PaymentManager2
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.report.ReportHelper2
import com.renrinex.android.asdk.core.report.ReportParams
import com.renrinex.android.asdk.core.report.datong.DatongReporter2
import com.renrinex.android.asdk.core.thread.ThreadHelper
import com.renrinex.android.asdk.core.utils.AppSignature
import com.renrinex.android.asdk.core.utils.ChannelHolder
import com.renrinex.android.asdk.core.utils.CoroutineHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.jvm.JvmStatic

object ASDKManager : ASDKPublic {
    private lateinit var channelIds: Array<Int>

    private lateinit var activeTimeouts: Array<Int>

    private var maxQueryTimes = 0

    private var excludedOrderId: String? = null

    private lateinit var logger: Logger2

    internal var isPayListLoading: Boolean = false

    private var isPurchaseStarted: Boolean = false

    internal var initJob: Job? = null

    lateinit var app: Application

    private var initConfig: SDKInitConfig? = null

    private var appId: String? = null

    private val channelHolder: ChannelHolder by lazy {
        ChannelHolder()
    }

    internal var isRetry = false

    private var initError: Throwable? = null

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
        // Wraps the caller's listener so isPayListLoading is cleared on both success and failure.
        // The caller is notified before logging.
        val decoratedCallback = object : PublicPurchaseListener {
            override fun onSucceed(orderId: String) {
                listener.onSucceed(orderId)
                logger.info("支付成功, orderId: $orderId")
                // RS / AB channels keep their pending order after a successful purchase
                if (channelHolder.isRsOrAb) {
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

        // Set before validation. The early returns below rely on decoratedCallback.onFailed to
        // reset it.
        isPayListLoading = true
        logger.info("start purchaseProduct orderId:$orderId, productId:$productId.")
        // purchase_start is reported before the checks, so rejected attempts are counted too.
        DatongReporter2.report(
            "purchase_start",
            mapOf(
                "order_id" to orderId,
                "product_id" to productId,
                "pay_channel_id" to channelHolder.channelId
            )
        )
        if (orderId.isEmpty()) {
            val e = IllegalArgumentException("orderId is empty")
            decoratedCallback.onFailed(e)
            ReportHelper2.reportPurchaseError(orderId, productId, channelHolder.channelId, e)
            logger.warn("orderId is empty.")
            return
        }
        if (productId.isEmpty()) {
            val e = IllegalArgumentException("productId is empty")
            decoratedCallback.onFailed(e)
            ReportHelper2.reportPurchaseError(orderId, productId, channelHolder.channelId, e)
            logger.warn("productId is empty.")
            return
        }
        logger.info("launch DialogActivity.")
        // Shown only after both ids pass the checks, so empty input never opens the dialog.
        DialogActivity.show(context, null)

        isPurchaseStarted = true
        LogHelper.logger.info("---start---pay-----purchaseProductAfterInitSuccess---$isPurchaseStarted")
        // An exception or cancellation reaches invokeOnCompletion as a non-null cause. Normal
        // completion passes null, and postPurchaseError then does nothing.
        CoroutineScope(Dispatchers.IO + CoroutineHelper.exceptionHandler).launch {
            purchaseProductAfterInitSuccess(context, orderId, productId, extInfo, decoratedCallback)
        }.invokeOnCompletion { postPurchaseError(decoratedCallback, orderId, productId, it) }
    }

    @JvmStatic
    fun getProducts(
        ids: List<String>,
        listener: ValueGetListener<List<Product>>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            queryProducts(ids, listener)
        }
    }

    fun initSdk(retryConsumer: ((Boolean) -> Unit)?) {
        logger.info("begin init detected result, is retry: ${retryConsumer != null}, lately type: ${initError?.javaClass?.name} reason: ${initError?.message} ")
        // Without a config nothing is built, and the retry callback gets false.
        if (initConfig == null) {
            retryConsumer?.invoke(false)
            return
        }
        try {
            // The database must exist before doInitContext starts. A build failure is kept in
            // initError so the next attempt logs its type and message.
            DatabaseHolder.database = Room.databaseBuilder(
                app,
                SDKDatabase::class.java, "purchase.db"
            ).build()
        } catch (err: Throwable) {
            err.printStackTrace()
            initError = err
            DatongReporter2.report(
                "asdk_init_result",
                ReportParams.fillError(LinkedHashMap(), err)
            )
            retryConsumer?.invoke(false)
            return
        }
        // PaymentManager2 fields are filled before the init job is launched, so doInitContext sees
        // them set.
        PaymentManager2.packageName = app.packageName
        PaymentManager2.versionCode = AppSignature.packageInfo.versionCode.toString()
        PaymentManager2.application = app.applicationContext as Application
        AppInitializer.init(app)
        // A non-null snapshot is taken so the coroutine keeps this config even if initConfig
        // changes later.
        val configData = initConfig!!
        logger.info("begin doInitContext")
        initJob = CoroutineScope(Dispatchers.IO).launch {
            doInitContext(configData, retryConsumer)
        }
    }

    internal fun getAppId(): String {
        // Throws until appId has been assigned.
        return appId ?: throw ASDKNotInitializedException("init")
    }

    // Falls back to 7 attempts and the default intervals when the values are missing or invalid
    @JvmStatic
    fun applyQueryConfig(config: Map<String, String?>) {
        val maxTimes = config["queryOrderStatusMaxTimes"]?.toIntOrNull() ?: 7
        // Zero or negative values are replaced by 7, as well as missing or unparsable ones.
        maxQueryTimes = if (maxTimes > 0) maxTimes else 7
        // Entries that do not parse are dropped. For example, "5, x,10" gives [5, 10], and a value
        // that yields no numbers falls back to channelIds.
        val retryTimes = config["queryOrderStatusIntervals"]?.split(",")?.mapNotNull { it.trim().toIntOrNull() }
        activeTimeouts = when {
            retryTimes == null || retryTimes.isEmpty() -> channelIds
            else -> retryTimes.toTypedArray()
        }
    }

    private fun postPurchaseError(listener: PublicPurchaseListener, orderId: String, productId: String, error: Throwable?) {
        if (error != null) {
            // Failures are handed to the main thread because the handler also dismisses
            // DialogActivity.
            ThreadHelper.mainHandler().post { handlePurchaseError(error, listener, orderId, productId) }
        }
    }

    private fun handlePurchaseError(error: Throwable, listener: PublicPurchaseListener, orderId: String, productId: String) {
        logger.warn("purchase error fail.", error)
        listener.onFailed(error)
        excludedOrderId = ""
        DialogActivity.dismiss()
        ReportHelper2.reportPurchaseError(orderId, productId, channelHolder.channelId, error)
    }

    internal fun openTermsInBrowser(activity: Activity) {
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = Uri.parse("https://www.rustore.ru/")
        // Needed so the browser can start in a task of its own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

}
