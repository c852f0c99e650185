package com.tencent.qqlive.module.jsapi.export;

import com.tencent.qqlive.module.jsapi.JSAPILog;

import java.util.HashMap;

public class JsApiReport {

    private static final String TAG = "JsApiReport";

    public static void reportData(HashMap<String, Object> data) {
        JSAPILog.i(TAG, String.valueOf(data));
    }
}
