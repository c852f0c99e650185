/*
 * Collects one JS-API report entry and hands it off as a flat key/value map. Four static fields
 * (url, user id, top activity, first bound activity) are shared by every instance, and the last
 * setter call wins. The instance fields describe one call or injection. Callers fill an instance
 * through the set...Msg helpers or the single setters. reportDataToDT then copies both kinds of
 * fields through getDataMap into a fresh HashMap and passes it to JsApiReport.reportData.
 */
package com.tencent.qqlive.module.jsapi.export;

import android.os.Build;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportData {

    private static final String JS_API_COST_TIME_KEY = "jsapi_costTime";
    private static final String JS_API_ERROR_CODE_KEY = "jsapi_errorCode";
    private static final String JS_API_ERROR_MSG_KEY = "jsapi_errorMsg";
    private static final String JS_API_INJECT_PROGRESS_KEY = "jsapi_injectProgress";
    private static final String JS_API_JSON_MSG_KEY = "jsapi_inputJsonMsg";
    private static final String JS_API_METHOD_KEY = "jsapi_method";
    private static final String JS_API_MOBILE_INFO_KEY = "jsapi_mobile_information";
    private static final String JS_API_MOMENT_KEY = "jsapi_moment";
    private static final String JS_API_RESULT_KEY = "jsapi_result";

    /**
     * Values stored in mErrorCode: the success helpers set ERRORCODE_NORMAL and both fail helpers
     * set ERRORCODE_INVOKE_ERROR.
     */
    private static final long ERRORCODE_NORMAL = 0x00000000;
    private static final long ERRORCODE_INVOKE_ERROR = 0x00000001;
    private static final long ERRORCODE_USER_ERROR = 0x00000002;
    /**
     * Static, so one value is seen by every instance and by every report built after it is set.
     */
    private static String mUrl;
    private static String mUserId;
    private static String mTopActivity;
    private static String mFirstBindActivity;

    private long mCostTime;
    private long mErrorCode;
    private String mErrorMsg;
    private String mMoment;
    private int mInjectProgress;
    private String mJsonMessage;
    private String mMethod;
    /**
     * Built once per instance at construction in the form "SystemVersion:<release>
     * MobileModel:<model><brand>  language:<code>". Model and brand are joined with no separator
     * between them.
     */
    private String mMobileInfo = "SystemVersion:" + Build.VERSION.RELEASE + "  " + "MobileModel:" + Build.MODEL
            + Build.BRAND + "  language:" + Locale.getDefault().getLanguage();
    private String mResult;

    public static String getFirstBindActivity() {
        return mFirstBindActivity;
    }

    public static String getTopActivity() {
        return mTopActivity;
    }

    public static String getUrl() {
        return mUrl;
    }

    public static String getUserId() {
        return mUserId;
    }

    public static void setFirstBindActivity(String mFirstBindActivity) {
        ReportData.mFirstBindActivity = mFirstBindActivity;
    }

    public static void setTopActivity(String mTopActivity) {
        ReportData.mTopActivity = mTopActivity;
    }

    public static void setUrl(String url) {
        mUrl = url;
    }

    public static void setUserId(String userId) {
        mUserId = userId;
    }


    /**
     * Puts 13 entries into the caller's map and overwrites any keys already there. Null fields are
     * stored as null values, and primitive fields are boxed. The four literal keys read the static
     * fields, so they show what was set most recently, not what held when this report was filled.
     */
    public void getDataMap(HashMap<String ,Object> hashMap){
        hashMap.put(JS_API_ERROR_CODE_KEY, getErrorCode());
        hashMap.put(JS_API_MOMENT_KEY, getMoment());
        hashMap.put(JS_API_RESULT_KEY, getResult());
        hashMap.put(JS_API_INJECT_PROGRESS_KEY, getInjectProgress());
        hashMap.put(JS_API_ERROR_MSG_KEY, getErrorMsg());
        hashMap.put(JS_API_JSON_MSG_KEY, getJsonMessage());
        hashMap.put(JS_API_COST_TIME_KEY, getCostTime());
        hashMap.put(JS_API_MOBILE_INFO_KEY, getMobileInfo());
        hashMap.put("jsapi_userId", getUserId());
        hashMap.put(JS_API_METHOD_KEY, getMethod());
        hashMap.put("jsapi_url", getUrl());
        hashMap.put("jsapi_firstBindActivity", getFirstBindActivity());
        hashMap.put("jsapi_topActivity", getTopActivity());
    }
    /**
     * 上报数据到dt
     */
    public void reportDataToDT() {
        // A new map on each call, so repeated reports share no entries.
        HashMap<String ,Object> hashMap = new HashMap<>();
        getDataMap(hashMap);
        JsApiReport.reportData(hashMap);
    }


    /**
     * Marks the report as successful and keeps the raw JSON the page sent. The method name is then
     * read from that JSON's "method" field.
     */
    public void setJsCallJavaSuccessMsg(String coreMoment, String result, long costTime,
            String msg) {
        mErrorCode = ERRORCODE_NORMAL;
        mCostTime = costTime;
        mMoment = coreMoment;
        mResult = result;
        mJsonMessage = msg;

        // If the message is not a JSON object or has no "method" key, the exception is only
        // printed and mMethod keeps its earlier value (null on a fresh instance).
        try {
            JSONObject json = new JSONObject(mJsonMessage);
            mMethod = json.getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * *------------------------js call java -----------------------------------
     *
     * @param moment
     *         核心时刻
     * @param errorMsg
     *         错误信息
     * @param costTime
     *         耗时
     * @param jsonMsg
     *         jS传入的json字符串
     */
    public void setJsCallJavaFailMsg(String moment, String errorMsg, long costTime,
            String jsonMsg) {
        // Unlike the success helper, this leaves mResult untouched, so a reused instance still
        // carries any earlier result.
        mErrorCode = ERRORCODE_INVOKE_ERROR;
        mCostTime = costTime;
        mErrorMsg = errorMsg;
        mMoment = moment;
        mJsonMessage = jsonMsg;

        // A parse failure is only printed, as in the success helper, and the method name stays as
        // it was.
        try {
            JSONObject json = new JSONObject(mJsonMessage);
            mMethod = json.getString("method");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public long getCostTime() {
        return mCostTime;
    }

    public long getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public int getInjectProgress() {
        return mInjectProgress;
    }

    public String getJsonMessage() {
        return mJsonMessage;
    }

    public String getMethod() {
        return mMethod;
    }

    public String getMobileInfo() {
        return mMobileInfo;
    }

    public String getMoment() {
        return mMoment;
    }

    public String getResult() {
        return mResult;
    }

    public void setCostTime(long mCostTime) {
        this.mCostTime = mCostTime;
    }

    public void setErrorCode(long mErrorCode) {
        this.mErrorCode = mErrorCode;
    }

    public void setErrorMsg(String errorMsg) {
        this.mErrorMsg = errorMsg;
    }

    public void setInjectProgress(int progress) {
        this.mInjectProgress = progress;
    }

    /**
     * Records a successful injection. Cost time, error message, JSON message and method keep
     * whatever they held before.
     */
    public void setInjectSuccessMsg(String coreMoment, String result, int injectProgress) {
        mErrorCode = ERRORCODE_NORMAL;
        mMoment = coreMoment;
        mResult = result;
        mInjectProgress = injectProgress;
    }

    /**
     * Failure of a callback to the page. Only the code, message and moment change, so cost time,
     * result and method keep their earlier values.
     */
    public void setJsCallBackFailMsg(String moment, String errorMsg) {
        mErrorCode = ERRORCODE_INVOKE_ERROR;
        mErrorMsg = errorMsg;
        mMoment = moment;
    }

    public void setJsonMessage(String mJsonMessage) {
        this.mJsonMessage = mJsonMessage;
    }

    public void setMethod(String mMethod) {
        this.mMethod = mMethod;
    }

    public void setMobileInfo(String mMobileInfo) {
        this.mMobileInfo = mMobileInfo;
    }

    public void setMoment(String coreMoment) {
        this.mMoment = coreMoment;
    }

    public void setResult(String result) {
        this.mResult = result;
    }
}
