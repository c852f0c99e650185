/*
 * Each function builds a new parameter map and lets ReportParams.withCommonParams set the result,
 * error fields and report time. It then adds the event's own fields and hands the map to
 * DatongReporter. The two report overloads name their own events; reportPurchaseResult takes the
 * event name from the caller. reportPurchaseError and reportPayError share reportError and differ
 * only in the event name.
 */
package com.renrinex.android.asdk.core.report

import com.renrinex.android.asdk.base.Purchase
import com.renrinex.android.asdk.core.net.entity.GetPayListRsp
import com.renrinex.android.asdk.core.net.entity.GetProductRsp
import com.renrinex.android.asdk.core.report.datong.DatongReporter
import com.renrinex.android.asdk.core.utils.ConfirmScope

/** The report events of the pay flow, each with the result fields of ReportParams. */
internal object ReportHelper {
    fun report(rsp: GetPayListRsp?, e: Throwable?) {
        val params = ReportParams.withCommonParams(LinkedHashMap(), e)
        // Channel ids are joined by commas, so channels 3 and 7 give "3,7". A null reply or
        // channel list gives "".
        params["channel_ids"] = rsp?.channels?.joinToString(",") { it.id.toString() } ?: ""
        DatongReporter.report("get_pay_list_result", params)
    }

    fun report(productIds: List<String>, rsp: GetProductRsp?, e: Throwable?) {
        val params = ReportParams.withCommonParams(LinkedHashMap(), e)
        params["product_ids"] = productIds.joinToString(",")
        // Counts the products in the reply, which can differ from the number of ids asked for;
        // without a reply the count is 0.
        params["product_count"] = rsp?.products?.size ?: 0
        DatongReporter.report("get_products_result", params)
    }

    fun reportPurchaseResult(event: String, orderId: String, channelId: String, error: Throwable? = null, extra: String? = null) {
        val params = ReportParams.withCommonParams(LinkedHashMap(), error)
        params["order_id"] = orderId
        params["pay_channel_id"] = channelId
        // A null extra is sent as "".
        params["extra"] = extra ?: ""
        DatongReporter.report(event, params)
    }

    fun reportPurchaseError(orderId: String, productId: String, channelId: String, e: Throwable) =
        reportError("purchase_result", orderId, productId, channelId, e)

    fun reportPayError(orderId: String, productId: String, channelId: String, e: Throwable) =
        reportError("pay_result", orderId, productId, channelId, e)

    fun report4Status(orderId: String, productId: String, scope: ConfirmScope, channelName: String, status: Int?, e: Throwable?) {
        val params = ReportParams.withCommonParams(LinkedHashMap(), e)
        params["order_id"] = orderId
        params["product_id"] = productId
        params["source"] = scope.name
        params["pay_channel_name"] = channelName
        // A null status is sent as -1.
        params["order_status"] = status ?: -1
        DatongReporter.report("query_order_status_result", params)
    }

    /**
     * Always a failure report: e is non-null, so result is 1.
     */
    fun report4ConfirmFailed(purchase: Purchase, scope: ConfirmScope, e: Throwable) {
        val params = ReportParams.withCommonParams(LinkedHashMap(), e)
        params["order_id"] = purchase.orderId
        params["product_id"] = purchase.productId
        params["source"] = scope.name
        // Sent as text, while order_status in report4Status stays a number.
        params["pay_channel_id"] = purchase.channelId.toString()
        DatongReporter.report("confirm_purchase_result", params)
    }

    /**
     * The error is required here, so every event sent through this function has result 1.
     */
    private fun reportError(event: String, orderId: String, productId: String, channelId: String, e: Throwable) {
        val params = ReportParams.withCommonParams(LinkedHashMap(), e)
        params["order_id"] = orderId
        params["product_id"] = productId
        params["pay_channel_id"] = channelId
        DatongReporter.report(event, params)
    }
}
