/*
 * Logs each report map at info level and then hands it to VideoReport.reportEvent under one event
 * key, so every call report shares that event.
 */
package com.tencent.qqlive.module.jsapi.export;

import com.tencent.qqlive.module.jsapi.JSAPILog;
import com.tencent.qqlive.module.videoreport.VideoReport;

import java.util.HashMap;

public class JsApiReport {

    private static final String TAG = "JsApiReport";
    /** The DT (VideoReport) event that carries each JS-API call report. */
    private static final String EVENT_KEY = "jsapi_report";

    public static void reportData(HashMap<String, Object> data) {
        JSAPILog.i(TAG, String.valueOf(data));
        VideoReport.reportEvent(EVENT_KEY, data);
    }
}
