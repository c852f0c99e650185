/*
 * Reads the save-image script from the app's assets on first use and keeps it in a static field.
 */
package com.tencent.qqlive.module.jsapi.api;

import android.content.Context;

import com.tencent.qqlive.module.jsapi.utils.JSApiUtils;

public class SaveImageJSUtils {

    private static final String NATIVE_JS_ASSET = "jsapi/save_image.js";

    /**
     * Stays null until a load returns text, so a failed load is tried again on the next call.
     */
    private static String sNativeJs;

    public static String getNativeJs(Context context) {
        if (sNativeJs == null) {
            sNativeJs = JSApiUtils.getFromAssets(context, NATIVE_JS_ASSET);
        }
        return sNativeJs;
    }
}
