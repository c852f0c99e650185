/*
 * A WebChromeClient that carries a JsCallJava bridge. The constructor and attachWebView build the
 * bridge through JSApiUtils' default factory. attachWebView also keeps the IWebViewFeature, hands
 * it to the API object and registers QQLiveJavaInterface when JSApiUtils allows. onProgressChanged
 * injects the bridge script and the save-image script once a load passes 25% or the URL changes.
 * Page calls arrive either through JavaScriptInterface.invoke or through prompt(), which
 * onJsPrompt answers. Both paths run JsCallJava.call, report the outcome through ReportHelper with
 * timing from TimeRecorder, and leave code-100 replies unanswered.
 */
package com.tencent.qqlive.module.jsapi.webclient.sys;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.qqlive.module.jsapi.JSAPILog;
import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.api.IJsCallJava;
import com.tencent.qqlive.module.jsapi.api.SaveImageJSUtils;
import com.tencent.qqlive.module.jsapi.export.ReportData;
import com.tencent.qqlive.module.jsapi.export.ReportHelper;
import com.tencent.qqlive.module.jsapi.export.TimeRecorder;
import com.tencent.qqlive.module.jsapi.utils.JSApiUtils;
import com.tencent.qqlive.module.jsapi.webclient.ICustomChromeClient;
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature;

import org.json.JSONException;
import org.json.JSONObject;

/** The system-WebView twin of MttInjectedChromeClient; CustomWebView attaches itself to it. */
public class InjectedChromeClient
        extends WebChromeClient implements ICustomChromeClient<WebView, JsPromptResult> {

    private final static String TAG = "InjectedChromeClient";
    private IWebViewFeature mWebView;

    private Context mContext;

    /**
     * True once the scripts are in the current page. It is cleared at progress 25 or less, on a
     * URL change and at 100.
     */
    private boolean mIsInjectedJS;

    /**
     * Keeps the interface from being registered twice on the same view.
     */
    private boolean mHasAddJavaInterface;

    /**
     * URL of the last injection; a different URL forces a new injection and updates ReportData's
     * URL.
     */
    private String latestUrl;

    private final String mInjectName;
    private final BaseJsApi mJsApi;
    private IJsCallJava mJsCallJava;

    /**
     * The bridge may be built here from the given context and then rebuilt on attach with the
     * view's context.
     */
    public InjectedChromeClient(Context context, String injectName, BaseJsApi jsApi) {
        this.mContext = context;
        this.mInjectName = injectName;
        this.mJsApi = jsApi;
        checkAndLoadJs();
    }

    public void attachWebView(IWebViewFeature webView) {
        if (webView != null) {
            this.mWebView = webView;
            // From here on, the view's own context replaces the constructor's.
            mContext = mWebView.getContext();
            checkAddJavascriptInterface();
        }
        if (mJsApi != null) {
            mJsApi.attachWebView(webView);
        }
        checkAndLoadJs();
    }

    private void checkAddJavascriptInterface() {
        // Without the interface, the injected script falls back to prompt(), which onJsPrompt
        // answers.
        if (!JSApiUtils.shouldUseJavaInterface() || mHasAddJavaInterface) {
            return;
        }
        if (mWebView != null) {
            mWebView.addJavascriptInterface(new JavaScriptInterface(), "QQLiveJavaInterface");
            mHasAddJavaInterface = true;
        }
    }

    private void checkAndLoadJs() {
        // Without a context, an API object or an inject name, no bridge is made here, and
        // onProgressChanged then injects nothing.
        if (mContext == null || mJsApi == null || TextUtils.isEmpty(mInjectName)) {
            return;
        }
        mJsCallJava = JSApiUtils.sDefaultJsCallJavaFactory.createJsCallJava(mContext, mInjectName, mJsApi);
        // Loads and caches the save-image script early, so injection does not read assets.
        SaveImageJSUtils.getNativeJs(mContext);
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        // Tried on each progress callback, so a view attached after the first check still gets the
        // interface.
        checkAddJavascriptInterface();

        if (mJsCallJava != null) {
            // Clearing the flag early in a load makes the first callback above 25 inject again.
            if (newProgress <= 25) {
                mIsInjectedJS = false;
            } else {
                // Example: progress 30 on page a injects, 60 on page a skips, and 70 after a
                // redirect to page b sees a new URL, so it injects again.
                if (latestUrl == null || !latestUrl.equals(webView.getUrl())) {
                    mIsInjectedJS = false;
                    latestUrl = webView.getUrl();
                    ReportData.setUrl(latestUrl);
                }

                if (!mIsInjectedJS) {
                    webView.evaluateJavascript(mJsCallJava.getPreloadInterfaceJS(), null);
                    webView.evaluateJavascript(SaveImageJSUtils.getNativeJs(webView.getContext()), null);
                    mIsInjectedJS = true;
                    Log.d(TAG, " inject js interface completely on progress " + newProgress);
                    ReportHelper.reportInjectTime("Js Injecting Report", "js inject success", newProgress);
                }
                // Clearing at 100 lets a later load of the same URL inject again once it passes
                // 25.
                if (newProgress == 100) {
                    mIsInjectedJS = false;
                }
            }
        }

        // The base client's handling still runs after the injection.
        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // The key is tag plus message, the pair ReportHelper later uses to end the timer.
        TimeRecorder.start("JsPrompt Report" + message);
        try {
            if (mJsCallJava != null && mWebView != null) {
                String msg = mJsCallJava.call(mWebView, message);
                JSONObject jsonObject = new JSONObject(msg);
                // Code 100 means not a jsapi call or no such method; such prompts go on to
                // onCustomJsPrompt.
                if (jsonObject.optInt("code") != 100) {
                    // The confirmed text becomes prompt()'s return value, which the injected
                    // script parses.
                    result.confirm(msg);
                    invokeReport(message, msg, jsonObject, "JsPrompt Report");
                    return true;
                }
            }
        } catch (JSONException e) {
            // A reply that is not JSON confirms "", so the script's call returns null, and the
            // failure is reported.
            e.printStackTrace();
            result.confirm("");
            ReportHelper.reportInvokeFail("JsPrompt Report",
                    "onJsPrompt result fail :" + e.toString(), message);
            return true;
        } catch (Exception e) {
            // Other exceptions are reported and then fall through to onCustomJsPrompt without
            // confirming here.
            e.printStackTrace();
            ReportHelper.reportInvokeFail("JsPrompt Report", "onJsPrompt result fail :" + e.toString(),
                    message);
        }
        // Also reached when there is no bridge or attached view.
        return onCustomJsPrompt(view, url, message, defaultValue, result);
    }

    private void invokeReport(String message, String msg, JSONObject jsonObject, String tag) {
        // Codes 200 and 204 count as success; any other code, such as 400, is reported as a
        // failure.
        if (jsonObject.optInt("code") == 200 || jsonObject.optInt("code") == 204) {
            ReportHelper.reportSuccess(tag, msg, message);
        } else {
            ReportHelper.reportInvokeFail(tag, msg, message);
        }
    }

    @Override
    public boolean onCustomJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // Confirming "" and returning true marks the prompt as handled, so no dialog is shown and
        // prompt() returns an empty string.
        result.confirm("");
        return true;
    }

    /**
     * An inner class, so invoke reads the client's current bridge and view.
     */
    class JavaScriptInterface {

        /**
         * The JavascriptInterface annotation exposes this method to page scripts; WebView calls it
         * on a background thread, not the main thread.
         */
        @JavascriptInterface
        public String invoke(final String message) {
            TimeRecorder.start("JavaScriptInterface invoke: Report" + message);
            JSAPILog.d(TAG, "JavaScriptInterface invoke:" + message);
            if (mJsCallJava != null) {
                try {
                    String msg = mJsCallJava.call(mWebView, message);
                    JSONObject jsonObject = new JSONObject(msg);
                    // As in onJsPrompt, a code-100 reply is not passed on, and the method returns
                    // "".
                    if (jsonObject.optInt("code") != 100) {
                        invokeReport(message, msg, jsonObject, "JavaScriptInterface invoke: Report");
                        // Re-serializes the parsed reply for the script to parse.
                        return jsonObject.toString();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ReportHelper.reportInvokeFail("JavaScriptInterface invoke: Report",
                            "JavaScriptInterface invoke result fail :" + e.toString(), message);
                }
            } else {
                ReportHelper.reportInvokeFail("JavaScriptInterface invoke: Report",
                        "jscalljava is null", message);
            }
            // An empty string is falsy in the script, so its call returns null.
            return "";
        }
    }
}
