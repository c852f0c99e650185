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
import com.renrinex.android.asdk.core.report.ReportHelper2
import com.renrinex.android.asdk.core.report.ReportParams
import com.renrinex.android.asdk.core.report.datong.DatongReporter2
import com.renrinex.android.asdk.core.utils.ChannelHolder
import com.renrinex.android.asdk.core.utils.ConfirmSource
import com.renrinex.android.asdk.core.utils.ProductHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

object ASDKManager : ASDKPublic {

    private val logger = LoggerFactory.getLogger("ASDKManagerLog | MiGlobalPayChannel")

    private val retryDelays = arrayOf(
        500,
        1000,
        1000
    )

    private val channelIds = arrayOf(
        1000, 1000, 1000, 1000, 2000, 2500, 3000, 5000, 10000,
        10000, 10000, 10000, 10000, 10000, 10000, 10000, 10000,
        10000, 10000, 10000
    )

    /**
     * Evaluated when ASDKManager is first accessed, so LogContentProvider.app must already be set
     * by then.
     */
    var app: Application = LogContentProvider.app.applicationContext as Application
    var appId: String = ""
    val sdkLoadTime: Long = System.currentTimeMillis()
    private var userId: String = ""
    var orderIdPrefix: String = ""
    private var maxQueryTimes: Int = 7
    /**
     * Refers to the same array instance as channelIds, not a copy.
     */
    private var activeTimeouts: Array<Int> = channelIds

    private val packageNames: MutableCollection<String> = ArrayList()

    private val mainHandler = Handler(Looper.getMainLooper())

    private val channelHolder by lazy { ChannelHolder() }

    private val lazyTimeoutsHolder = lazy {
        ProductHolder()
    }

    private val callbackMap = HashMap<String, Any>()

    const val CALLBACK_SCHEME = "asdkcallback"

    private val appLazy = lazy { OrderService() }

    var initConfig: SDKInitConfig? = null
    var deviceInfo: DeviceInfo? = null
    var hasInited: Boolean = false
    var isInitializing: Boolean = false
    var isPurchasing: Boolean = false
    var isConfirming: Boolean = false
    var isQuerying: Boolean = false
    var currentOrderId: String? = null
    var initJob: Job? = null

    var initError: Throwable? = null

    /**
     * hasInited is set before either job starts. The two jobs run independently on IO with no
     * ordering between them.
     */
    private fun afterInitContextSuccess(config: SDKInitConfig) {
        hasInited = true
        logger.info("processNeedConfirmPurchases")
        CoroutineScope(Dispatchers.IO).launch { processNeedConfirmPurchases() }
        CoroutineScope(Dispatchers.IO).launch { processPendingOrders() }
    }

    /**
     * Fire-and-forget: this returns before any purchase is confirmed.
     */
    private fun confirmAllPurchases(source: ConfirmSource) {
        logger.info("${source.name} confirmAllPurchases call.")
        CoroutineScope(Dispatchers.IO).launch { confirmPendingPurchases(source) }
    }

    private suspend fun fetchAndCreatePayChannel(
        config: SDKInitConfig, callback: ((ok: Boolean) -> Unit)?
    ) {

        // Up to four attempts, 500 ms apart. A non-null list ends the loop even when it is empty,
        // so only a null list or a thrown error retries.
        var list: List<PayChannelInfo>? = null
        for (i in 0 until 4) {
            try {
                val payListRsp = getPayList()
                val channelBeans = payListRsp.channels
                list = channelBeans

                // Every attempt is reported, including the null-list ones, so the report count
                // matches the attempt count.
                ReportHelper2.report(payListRsp, null)
                if (list == null) {
                    delay(500)
                } else {
                    break
                }
            } catch (e: Throwable) {
                ReportHelper2.report(null, e)
                logger.error("getPayList error", e)
                delay(500)
            }
        }


        // Still null after all attempts. -1 is used here because no channel id exists yet.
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
            // Cleared before refilling so a repeated init does not stack up entries from an
            // earlier list.
            holder.payChannelInfos.clear()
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
                holder.isRuStoreOrJalnoTroChannel = false
                paySources = webInfos
            }
            holder.logger.info("isRuStoreOrJalnoTroChannel: ${holder.isRuStoreOrJalnoTroChannel}")
            holder.logger.info("filter channel list size: ${paySources.size}, detail: ${paySources.map { string(it) }}")
            holder.payChannelInfos.addAll(paySources)


            // Each channel is built by reflection from its trimmed class name. The class needs a
            // no-arg constructor and must implement PayChannel. A failure is reported and logged,
            // and then the loop moves on to the next entry.
            for (pay in channelHolder.channelInfos) {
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
                    // Registered only after init returns, so a channel whose init throws never
                    // appears in channels.
                    channelHolder.channels[pay.id] = payChannel
                    logger.info("begin init success")
                    val params = ReportParams.withCommonParams(LinkedHashMap(), null)
                    params["pay_channel_class_name"] = pay.className
                    params["pay_channel_id"] = pay.id.toString()
                    DatongReporter2.track("channel_init_result", params)
                } catch (e: Throwable) {
                    val params = ReportParams.withCommonParams(LinkedHashMap(), e)
                    params["pay_channel_class_name"] = pay.className
                    params["pay_channel_id"] = pay.id.toString()
                    DatongReporter2.track("channel_init_result", params)
                    logger.error(
                        "create pay channel(id=" +
                                "${pay.id}, className=${pay.className}) failed. $e", e)
                    // Holds only the last failing channel id. Earlier failures in the same pass
                    // are overwritten.
                    initError = (PayChannelCreateFailed(
                        pay.id,
                    ))
                }
            }
            // True if at least one channel registered. This can happen while initError is also set
            // by a failed sibling.
            callback?.invoke(channelHolder.channels.isNotEmpty())
        }
    }

    /**
     * productId and userId come from the server order. Order id, token, status, channel fields and
     * createTime come from the channel purchase. The fourth field is always empty, and
     * purchaseTime is the caller's value.
     */
    private fun fillPurchaseByOrderInfo(purchase: Purchase, info: OrderInfo, purchaseTime: Long): Purchase {
        return Purchase(
            purchase.orderId,
            info.productId,
            info.userId,
            "",
            purchase.token,
            purchaseTime,
            purchase.channelOrderId,
            purchase.status,
            channelExtraData = purchase.channelExtraData,
            createTime = purchase.createTime
        )
    }
}
