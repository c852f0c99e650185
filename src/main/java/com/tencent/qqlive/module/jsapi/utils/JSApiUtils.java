/*
 * Static helpers for the bridge between Java and web pages. They build JavaScript strings, either
 * a DOM event dispatch or a call into TenvideoJSBridge._handleMessageFromQQLive, and run them on
 * either WebView type through loadJavaScript. They also read script files from assets and format
 * each reply to the page as a {"code", "result"} JSON string. They hold process-wide state as
 * well: the default IJsCallJava factory and the IGetTopActivity provider that getTopActivity
 * relies on.
 */
package com.tencent.qqlive.module.jsapi.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.tencent.qqlive.module.jsapi.JSAPILog;
import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.api.IJsCallJava;
import com.tencent.qqlive.module.jsapi.api.IJsCallJavaFactory;
import com.tencent.qqlive.module.jsapi.api.JsCallJava;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class JSApiUtils {

    public static final String JSAPI_ROOT_NAME = "TenvideoJSBridge";

    public static final String JSAPI_JS_EVENT_HANDLER = "_handleMessageFromQQLive";

    public static final String JAVASCRIPT_PREFIX = "javascript:";

    public static boolean isDebug = false;


    /**
     * Filled by getReturn. %d takes the status code and %s an already serialized JSON value, so
     * strings must arrive quoted.
     */
    public static final String RETURN_RESULT_FORMAT = "{\"code\": %d, \"result\": %s}";

    public static final String TAG = "JSApiUtils";

    /**
     * Must be set through setGetTopActivity before getTopActivity is called, because that method
     * dereferences it with no null check.
     */
    public static IGetTopActivity mGetTopActivity;
    
    /**
     * Returns null instead of throwing when the context, inject name or API is missing, so callers
     * must handle a null IJsCallJava.
     */
    public static IJsCallJavaFactory sDefaultJsCallJavaFactory = new IJsCallJavaFactory() {
        @Override
        public IJsCallJava createJsCallJava(Context context, String injectName, BaseJsApi jsApi) {
            if(context == null || TextUtils.isEmpty(injectName) || jsApi == null) {
                return null;
            }
            return new JsCallJava(context, injectName, jsApi);
        }
    };

    /**
     * Returns true unconditionally, so loadJavaScript always posts evaluateJavascript to the view.
     */
    public static boolean hasKitKat() {
        return true;
    }

    /**
     * $eventName and $element are plain text placeholders filled by String.replace. On the
     * createEvent path the event bubbles and is cancelable (initEvent with true, true). fireEvent
     * is used where createEvent is absent.
     */
    public static final String JS_PULISH_EVENT_TEMPLATE =
            "var event;"
                    + "if (document.createEvent) {"
                    + "event = document.createEvent(\"HTMLEvents\");"
                    + "event.initEvent(\"$eventName\", true, true);"
                    + "} else {"
                    + "event = document.createEventObject();"
                    + "event.eventType = \"$eventName\";"
                    + "}"

                    + "event.eventName = \"$eventName\";"
                    + "if (document.createEvent) {"
                    + "$element.dispatchEvent(event);"
                    + "} else {"
                    + "$element.fireEvent(event.eventType, event);"
                    + "}";


    /**
     * The event name is placed inside double quotes without escaping, so it must not contain
     * quotes or backslashes. The event is always dispatched on document, and a null view is
     * ignored.
     */
    public static void publishDocumentEventToH5(WebView view, String eventName){
        if(view != null) {
            final String jsContent = JS_PULISH_EVENT_TEMPLATE
                    .replace("$eventName", eventName)
                    .replace("$element", "document");
            Log.d(TAG, jsContent);
            loadJavaScript(view, JAVASCRIPT_PREFIX + jsContent);
        }
    }



    public static void publishEventToH5(WebView view, String eventString) {

        if (view == null) {
            return;
        }
        // eventString is spliced in verbatim as the handler's argument, so it must already be a
        // valid JavaScript expression, such as a serialized JSON object.
        final String jsContent = JAVASCRIPT_PREFIX + JSAPI_ROOT_NAME + "."
                + JSAPI_JS_EVENT_HANDLER + "(" + eventString + ")";
        JSAPILog.d(TAG, jsContent);
        // Exceptions from loadJavaScript are logged here and not passed on to the caller.
        try {
            loadJavaScript(view, jsContent);
        } catch (Exception e) {
            JSAPILog.e(TAG, e);
        }
    }

    /**
     * Same steps as the overload above, for the alternative WebView class.
     */
    public static void publishEventToH5(com.tencent.smtt.sdk.WebView view, String eventString) {

        if (view == null) {
            return;
        }
        final String jsContent = JAVASCRIPT_PREFIX + JSAPI_ROOT_NAME + "."
                + JSAPI_JS_EVENT_HANDLER + "(" + eventString + ")";
        JSAPILog.d(TAG, jsContent);
        try {
            loadJavaScript(view, jsContent);
        } catch (Exception e) {
            JSAPILog.e(TAG, e);
        }
    }

    /**
     * Reads the whole asset with one read sized by available() and decodes it as UTF-8. Any
     * exception, including a missing file or a null context, yields an empty string.
     */
    public static String getFromAssets(Context context, String jsfile) {
        InputStream is = null;
        try {
            final AssetManager am = context.getResources().getAssets();
            is = am.open(jsfile);
            byte[] buffer = new byte[is.available()];
            is.read(buffer);
            return new String(buffer, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // The stream is closed on every path. A close failure is only printed and does not
            // change the returned text.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns true unconditionally, so the chrome client always tries to register its Java
     * interface object.
     */
    public static boolean shouldUseJavaInterface() {
        return true;
    }

    /**
     * Null views and empty scripts are ignored. Posting to the view queues the evaluation on the
     * UI thread, so callers on other threads can use this method. The script runs later, and its
     * result is discarded because the callback is null.
     */
    public static void loadJavaScript(final WebView webView, final String jsContent) {
        if(webView == null || TextUtils.isEmpty(jsContent)) {
            return;
        }
        if (hasKitKat()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (hasKitKat()) {
                        webView.evaluateJavascript(jsContent, null);
                    }
                }
            });
        } else {
            webView.loadUrl(jsContent);
        }
    }

    /**
     * Overload with the same rules, for the alternative WebView class.
     */
    public static void loadJavaScript(final com.tencent.smtt.sdk.WebView webView, final String jsContent) {
        if(webView == null || TextUtils.isEmpty(jsContent)) {
            return;
        }
        if (hasKitKat()) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    if (hasKitKat()) {
                        webView.evaluateJavascript(jsContent, null);
                    }
                }
            });
        } else {
            webView.loadUrl(jsContent);
        }
    }

    /**
     * 返回JS结果
     */
    public static String getReturn(String injectName, String msg, int code, Object result) {
        // Serializes result as a JSON value. Null becomes the literal null, and a String is quoted
        // and escaped. Integer, Long, Boolean, Float, Double and JSONObject use their own
        // toString, and anything else goes through Gson. Example: code 500 with "Permission
        // Denied" gives {"code": 500, "result": "Permission Denied"}, and code 200 with Integer 3
        // gives {"code": 200, "result": 3}.
        String resultStr;
        if(result == null) {
            resultStr = "null";
        } else if(result instanceof String) {
            resultStr = (String)result;
            resultStr = JSONObject.quote(resultStr);
        } else if(result instanceof Integer ||
                result instanceof Long ||
                result instanceof Boolean ||
                result instanceof Float ||
                result instanceof Double ||
                result instanceof JSONObject) {
            resultStr = String.valueOf(result);
        } else {
            resultStr = new Gson().toJson(result);
        }
        String returnStr = String.format(RETURN_RESULT_FORMAT, code, resultStr);
        // Logs the inject name, the incoming message and the final string at info level.
        JSAPILog.i(TAG, injectName + " call json: " + msg + " result:" + returnStr);
        return returnStr;
    }

    public static void setGetTopActivity(IGetTopActivity getTopActivity) {
        JSApiUtils.mGetTopActivity = getTopActivity;
    }

    public static Activity getTopActivity() {
        return mGetTopActivity.getTopActivity();
    }
}
