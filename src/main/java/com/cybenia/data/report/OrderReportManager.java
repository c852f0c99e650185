/*
 * Carries a pay report across two calls: saveOrderInfo builds it under the order id, and a later
 * checkOrderToReport for the same id takes it out and sends it. A check with no save before it
 * sends nothing. Both methods lock the instance, so a save and a check on different threads never
 * interleave.
 */
package com.cybenia.data.report;

import android.app.Activity;

import com.cybenia.base.tools.futils.Logger;
import com.cybenia.common.MainModule;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.events.Fields;
import com.cybenia.sdk.model.InnerOrderInfo;
import com.cybenia.sdk.model.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay reports: a paid order is kept, with the amounts of the order being paid, until its
 * SDK_PAY_FINISH report is sent to the data-report module; each order is reported once.
 */
public class OrderReportManager {
    private static final OrderReportManager instance = new OrderReportManager();

    private final Map<String, JSONObject> orders = new HashMap<>();

    public static OrderReportManager getInstance() {
        return instance;
    }

    public synchronized void saveOrderInfo(String aldOrderId, String result, String channel) {
        OrderInfo order = InnerOrderInfo.getInstance().orderInfo;
        try {
            JSONObject report = new JSONObject().put("ald_orderid", aldOrderId).put(Fields.PAY_CHANNEL, channel);
            // aldOrderId must not be null. The amounts are added only when the order in progress
            // has the same id; otherwise the report carries just the id and the channel.
            if (order != null && aldOrderId.equals(order.getAldOrderId())) {
                report.put("amountUsd", order.getAmountUsd()).put("amountReal", order.getAmountReal())
                        .put("currency", order.getCurrency());
            }
            // Saving the same id again replaces the earlier report.
            orders.put(aldOrderId, report);
        } catch (JSONException e) {
            Logger.d("order report not kept: " + e);
        }
    }

    public synchronized void checkOrderToReport(Activity activity, String aldOrderId, String result, String channel) {
        // Using remove instead of get means a second check for the same id finds nothing and sends
        // nothing.
        JSONObject report = orders.remove(aldOrderId);
        if (report != null) {
            MainModule.getInstance().getDataReportModule().notifyAdvertReport(activity, AdvertStatusEnum.SDK_PAY_FINISH, report);
        }
    }
}
