/*
 * Forwards SDK lifecycle and payment events to Firebase Analytics and mirrors each logged event,
 * as a JSON summary, to a listener registered through addPostReportListener. reportAdvertEvent
 * must first receive SDK_INIT, because only that case creates the FirebaseAnalytics instance that
 * the role and payment cases use without a null check. The listener must also be registered before
 * any role or payment event, since sendEventToWanXiang calls it directly. reportStringEvent logs
 * only to Firebase and is skipped when Firebase has not been initialised.
 */
package com.cybenia.common.module.advert.impl;

import android.content.Context;
import android.os.Bundle;

import com.cybenia.base.tools.futils.FLogger;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class FireBaseAdvertApi implements IDataReportAdapter {

    /**
     * One shared adapter, so the analytics instance and listener set on it apply to every caller
     * of getInstance.
     */
    private static FireBaseAdvertApi advertImpl;
    private String TAG = "FireBase";
    /**
     * Assigned only in the SDK_INIT case of reportAdvertEvent.
     */
    private FirebaseAnalytics mFirebaseAnalytics;
    private Context mContext;

    private FireBaseAdvertApi(){

    }
     ExecutorService executorService = Executors.newCachedThreadPool();
    public static FireBaseAdvertApi getInstance() {
        if (advertImpl == null) {
            advertImpl = new FireBaseAdvertApi();
        }
        return advertImpl;
    }

    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum,
                                  Object o) {

        mContext = context;
        Bundle bundle = new Bundle();
        // Each role event is logged with an empty bundle and mirrored with null content. Statuses
        // not listed here fall to default and are ignored.
        switch(advertStatusEnum){
            case SDK_INIT:
                // Later role and payment events depend on this instance, so SDK_INIT has to arrive
                // first.
                mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
                FLogger.d(TAG+"设置SDk初始化");
                break;
            case GAME_CREATE_ROLE:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SIGN_UP, bundle);
                sendEventToWanXiang(context, FirebaseAnalytics.Event.SIGN_UP,null);
                break;
            case GAME_LOGIN_ROLE:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, bundle);
                sendEventToWanXiang(context, FirebaseAnalytics.Event.LOGIN,null);
                break;
            case GAME_UPDATE_LEVEL:
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
                sendEventToWanXiang(context, FirebaseAnalytics.Event.LEVEL_UP,null);
                break;
            case SDK_PAY_FINISH:
                // The payload must be a JSONObject for this case. optString returns an empty
                // string for missing keys, so a payload with only amountUsd "4.99" logs price
                // "4.99", currency "USD" and empty real amount, real currency and order id.
                JSONObject pay_data = (JSONObject)o;
                bundle.putString(FirebaseAnalytics.Param.PRICE, pay_data.optString("amountUsd"));
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
                bundle.putString("af_pay", "ald");
                bundle.putString("amount_real", pay_data.optString("amountReal"));
                bundle.putString("currency_real", pay_data.optString("currency"));
                bundle.putString("ald_orderid", pay_data.optString("ald_orderid"));
                mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.PURCHASE, bundle);
                FLogger.d(TAG+" 上报充值:"+o.toString());
                // The same six values are copied into JSON because the mirrored report carries its
                // content as a JSON string rather than a Bundle.
                JSONObject reportContent=new JSONObject();
                try {
                    reportContent.put(FirebaseAnalytics.Param.PRICE, pay_data.optString("amountUsd"));
                    reportContent.put(FirebaseAnalytics.Param.CURRENCY, "USD");
                    reportContent.put("af_pay", "ald");
                    reportContent.put("amount_real", pay_data.optString("amountReal"));
                    reportContent.put("currency_real", pay_data.optString("currency"));
                    reportContent.put("ald_orderid", pay_data.optString("ald_orderid"));

                    sendEventToWanXiang(context, FirebaseAnalytics.Event.PURCHASE, reportContent);

                } catch (JSONException e) {
                    // JSON failures are rethrown unchecked, which ends the report call instead of
                    // being swallowed.
                    throw new RuntimeException(e);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the mirror record with platform "firebase", status "success" and the Firebase event
     * name. The content is the JSON text of the payload, or the literal string "null" when there
     * is none, and the record is passed to the listener as EVENT_REPORT.
     */
    private void sendEventToWanXiang(Context context,String firebaseEvent,Object json){
        JSONObject firebaseData = new JSONObject();
        try {
            firebaseData.put("report_platform","firebase");
            firebaseData.put("report_status", "success");
            firebaseData.put("report_event", firebaseEvent);

            if(json!=null){
                firebaseData.put("report_content", json.toString());
            }else {
                firebaseData.put("report_content", "null");
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }

        // Uses whichever listener was registered last, and there is no fallback if none was set.
        mDataPostReportListener.onPostReport(context,AdvertStatusEnum.EVENT_REPORT, firebaseData);

    }
    /**
     * Uses eventname both as the Firebase event name and as the single bundle key. For example,
     * ("tutorial", "done") logs event "tutorial" with tutorial=done. Nothing is mirrored to the
     * listener.
     */
    @Override
    public void reportStringEvent(Context context, String eventname, String eventvalue) {


        Bundle bundle = new Bundle();
        bundle.putString(eventname, eventvalue);
        if (mFirebaseAnalytics != null){
            mFirebaseAnalytics.logEvent(eventname, bundle);

        }
    }

    @Override
    public void initSDK(Context context) {

    }

    @Override
    public void initAcSDK(Context context) {

    }

    /**
     * Replaced on each addPostReportListener call, so only the most recent receiver gets mirrored
     * events.
     */
    IDataPostReportListener mDataPostReportListener;

    @Override
    public void addPostReportListener(IDataPostReportListener mAldApiReceiver) {
        mDataPostReportListener=mAldApiReceiver;
    }
}
