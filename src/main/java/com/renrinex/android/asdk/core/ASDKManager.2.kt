package com.renrinex.android.asdk.core

import android.content.Context
import com.renrinex.android.asdk.base.ASDKPublic
import com.renrinex.android.asdk.base.PublicPurchaseListener
import com.renrinex.android.asdk.base.ValueGetListener
import com.renrinex.android.asdk.core.database.DatabaseHolder
import com.renrinex.android.asdk.core.log.Logger2
import com.renrinex.android.asdk.core.net.entity.GetProductReq
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.net.entity.PayChannelInfo
import com.renrinex.android.asdk.core.net.entity.Product
import com.renrinex.android.asdk.core.net.service.OrderService
import com.renrinex.android.asdk.core.net.service.ProductFetchTask
import com.renrinex.android.asdk.core.report.ReportHelper2
import com.renrinex.android.asdk.core.thread.ThreadHelper
import com.renrinex.android.asdk.core.utils.ChannelHolder
import com.renrinex.android.asdk.core.utils.ConfirmScope
import com.renrinex.android.asdk.core.utils.ProductHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object ASDKManager : ASDKPublic {

    private val logger = Logger2()

    private val channelHolder = lazy { ChannelHolder() }
    private val productionHolder by lazy { ProductHolder() }

    val products = HashMap<String, Product>()

    private var initJob: Job? = null
    private var initError: Throwable? = null
    private var logining = false

    private fun getChannelInfoById(id: Long): PayChannelInfo? {
        return channelHolder.value.channels.firstOrNull { it.id == id }
    }

    private suspend fun getProductsAfterInitSuccess(productIds: List<String>,
                                                    listener: ValueGetListener<List<Product>>) {
        // A ready holder with no selected channel yields an empty list without a network request.
        if (channelHolder.value.ready && channelHolder.value.selected == null) {
            // 渠道信息已初始化，但没有选定的渠道
            withContext(Dispatchers.Main) {
                listener.onResult(emptyList())
            }
            return
        }
        try {
            val orderService = service
            val channel = channelHolder.value.selected
            // With no selected channel, products are requested with channel id 0.
            val channelId = channel?.id ?: 0L
            // ProductFetchTask is posted to the main thread and resumes this continuation with the
            // response or an error.
            val getProductRsp = suspendCancellableCoroutine<GetProductRsp> { continuation ->
                ThreadHelper.getMainHandler().post(
                    ProductFetchTask(GetProductReq(productIds, channelId),
                        (orderService as OrderService).context,
                        continuation))
            }
            getProductRsp.products?.let {
                // Fetched products are merged into the shared cache. Existing keys are overwritten
                // and nothing is removed.
                it.entries.forEach { entrySet -> products[entrySet.key] = entrySet.value }
            }
            ReportHelper2.report(productIds, getProductRsp, null)
            withContext(Dispatchers.Main) {
                // A response with null products is delivered as an empty list. Listener callbacks
                // always run on the main thread.
                listener.onResult(getProductRsp.products?.values?.toList() ?: emptyList())
            }
        } catch (ex: Throwable) {
            // Any failure, including one from the fetch task, goes to onFailure before it is
            // reported.
            withContext(Dispatchers.Main) {
                listener.onFailure(ex)
            }
            ReportHelper2.report(productIds, null, ex)
            ex.printStackTrace()
        }
    }

    /**
     * SDK 初始化成功后执行回调
     */
    private suspend fun <T> invokeAfterInitialized(block: suspend () -> T): T {
        // With no init job recorded, the block runs at once in the caller's coroutine.
        val job = initJob ?: return block.invoke()
        // Callers suspend until initJob completes; a failed init is passed on as the exception,
        // otherwise the block runs on Dispatchers.Default.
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
        token: String? = null
    ) {
        val database = DatabaseHolder.database
        // Throws IllegalArgumentException if the database is not yet open.
        require(database != null)
        val confirmingPurchases = database.purchaseDao().listPurchasesNeedConfirm().map { it.toPurchase() }
        // Orders still awaiting confirmation are retried one by one before the new purchase
        // starts.
        for (item in confirmingPurchases) {
            confirmPurchase(item, ConfirmScope.Retry)
        }
        logger.info("purchaseProductInternalAfterInitSuccess, orderId:$orderId, productId$productId")
        val channel = channelHolder.value
        when {
            channel.ready -> {
                continuePurchase(listener, orderId, productId, userId, context, token)
            }

            channel.channels.size == 1 -> {
                // 只有一个渠道，直接认为是要走这个渠道
                channel.selected = channel.channels.getOrNull(0) ?: channel.channels.first()
                continuePurchase(listener, orderId, productId, userId, context, token)
            }

            else -> {
                // Product lookup uses the selected channel id, or 0 if none is selected.
                val fetchProduct = productionHolder.fetchProduct(productId, channel.selected?.id ?: 0L)
                if (fetchProduct == null) {
                    // 未查询到商品时默认使用第一个渠道
                    logger.info("fetch result have no product: $productId")
                    // first() throws NoSuchElementException when there are no channels.
                    channel.selected = channel.channels.getOrNull(0) ?: channel.channels.first()
                    continuePurchase(listener, orderId, productId, userId, context, token)
                } else {
                    // 由用户在对话框中选择渠道
                    val needSelectCh = suspendCancellableCoroutine<Int> {
                        ChannelSelectDialogs.show(
                            context,
                            fetchProduct,
                            channel.channels,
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
                        // An out-of-range index falls back to the first channel.
                        channel.selected = channel.channels.getOrNull(needSelectCh) ?: channel.channels.first()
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

}
