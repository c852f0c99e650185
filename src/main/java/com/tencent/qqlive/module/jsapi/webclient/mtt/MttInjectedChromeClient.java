/*
 * Chrome client that connects a BaseJsApi to pages in the alternative WebView class. Pages reach
 * Java over two channels: the prompt hook in onJsPrompt and the QQLiveJavaInterface object, whose
 * invoke method does the same work. Both channels pass the message to an IJsCallJava built by the
 * factory and report most outcomes through ReportHelper. onProgressChanged injects the preload and
 * native scripts once per page URL. The IJsCallJava is rebuilt whenever the context, API or inject
 * name changes.
 */
package com.tencent.qqlive.module.jsapi.webclient.mtt;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.qqlive.module.jsapi.JSAPILog;
import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.api.IJsCallJava;
import com.tencent.qqlive.module.jsapi.api.IJsCallJavaFactory;
import com.tencent.qqlive.module.jsapi.api.JsCallJava;
import com.tencent.qqlive.module.jsapi.api.SaveImageJSUtils;
import com.tencent.qqlive.module.jsapi.export.ReportData;
import com.tencent.qqlive.module.jsapi.export.ReportHelper;
import com.tencent.qqlive.module.jsapi.export.TimeRecorder;
import com.tencent.qqlive.module.jsapi.utils.JSApiUtils;
import com.tencent.qqlive.module.jsapi.webclient.ICustomChromeClient;
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature;
import com.tencent.smtt.export.external.interfaces.JsPromptResult;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

public class MttInjectedChromeClient
        extends WebChromeClient implements ICustomChromeClient<WebView, JsPromptResult> {

    private final static String TAG = "InjectedChromeClient";
    /**
     * Set by attachWebView. onJsPrompt serves calls only once this is non-null.
     */
    private IWebViewFeature mWebView;

    private Context mContext;

    /**
     * True once the scripts have been injected for the current URL. It is cleared at progress 25
     * or below, at 100 and on a URL change.
     */
    private boolean mIsInjectedJS;

    /**
     * Keeps the Java interface object from being added twice.
     */
    private boolean mHasAddJavaInterface;

    private String latestUrl;

    private boolean mIsNeedAddJavaInterface = true;
    /**
     * Static, so setJsapiGetPermission switches every instance at once. When false, both channels
     * answer with code 500 and never call the API.
     */
    private static boolean mJsapiGetPermission = true;

    private String mInjectName;
    private BaseJsApi mJsApi;
    private IJsCallJava mJsCallJava;
    private IJsCallJavaFactory mIJsCallJavaFactory;

    /**
     * No factory is set here, so checkAndLoadJs never replaces the given JsCallJava, and no
     * context is stored until attachWebView runs.
     */
    public MttInjectedChromeClient(JsCallJava jsCallJava) {
        mHasAddJavaInterface = false;
        mJsCallJava = jsCallJava;
    }

    public MttInjectedChromeClient(Context context,
                                   String injectName,
                                   BaseJsApi jsApi) {
        this(context,injectName,jsApi,null);
    }

    public MttInjectedChromeClient(Context context,
                                   String injectName,
                                   BaseJsApi jsApi,
                                   IJsCallJavaFactory jsCallJavaFactory) {
        this.mHasAddJavaInterface = false;
        this.mContext = context;
        this.mInjectName = injectName;
        this.mJsApi = jsApi;
        // A null factory falls back to the shared default. The JsCallJava is created right away if
        // the context, name and API are all present.
        mIJsCallJavaFactory = jsCallJavaFactory == null ? JSApiUtils.sDefaultJsCallJavaFactory : jsCallJavaFactory;
        checkAndLoadJs();
    }

    /**
     * The JsCallJava is created only after attachJSAPI and attachWebView have supplied the API,
     * the name and the context.
     */
    public MttInjectedChromeClient() {
        mIJsCallJavaFactory = JSApiUtils.sDefaultJsCallJavaFactory;
    }

    /**
     * The view's context replaces any context given to the constructor, and checkAndLoadJs then
     * builds a new JsCallJava with it. The API is attached to the view even when webView is null.
     */
    public void attachWebView(IWebViewFeature webView) {
        if (webView != null) {
            this.mWebView = webView;
            mContext = mWebView.getContext();
            checkAddJavascriptInterface();
        }
        if (mJsApi != null) {
            mJsApi.attachWebView(webView);
        }
        checkAndLoadJs();
    }

    public static void setJsapiGetPermission(boolean isAllow) {
        mJsapiGetPermission = isAllow;
    }

    /**
     * Runs from attachWebView and from every progress callback, so the object is added at the
     * first chance once a view exists. To prevent this, setIsNeedAddJavaInterface(false) must be
     * called before attachWebView.
     */
    private void checkAddJavascriptInterface() {
        if (!mIsNeedAddJavaInterface) {
            return;
        }
        if (!JSApiUtils.shouldUseJavaInterface() || mHasAddJavaInterface) {
            return;
        }
        if (mWebView != null) {
            mWebView.addJavascriptInterface(new JavaScriptInterface(), "QQLiveJavaInterface");
            mHasAddJavaInterface = true;
        }
    }

    public  void attachJSAPI(BaseJsApi jsApi, String jsApiName) {

        if (jsApi == null || TextUtils.isEmpty(jsApiName)) {
            return;
        }
        mJsApi = jsApi;
        mInjectName = jsApiName;
        // mWebView is still null here if attachWebView has not run yet. attachWebView attaches the
        // API again later.
        mJsApi.attachWebView(mWebView);
        checkAndLoadJs();
    }

    private void checkAndLoadJs() {
        if (mContext == null || mJsApi == null || TextUtils.isEmpty(mInjectName)) {
            return;
        }
        if (mIJsCallJavaFactory != null) {
            // Whatever the factory returns, including null from a custom factory, replaces any
            // earlier JsCallJava.
            mJsCallJava = mIJsCallJavaFactory.createJsCallJava(mContext, mInjectName, mJsApi);
            SaveImageJSUtils.getNativeJs(mContext);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        checkAddJavascriptInterface();

        // Trace for one load: progress 10 clears the flag. At 40 with a new URL, the URL is stored
        // in ReportData, both scripts are injected and the flag is set. At 70 on the same URL
        // nothing is injected. At 100 the flag is cleared, so a later callback above 25 injects
        // again.
        if (mJsCallJava != null) {
            if (newProgress <= 25) {
                mIsInjectedJS = false;
            } else {
                if (latestUrl == null || !latestUrl.equals(webView.getUrl())) {
                    mIsInjectedJS = false;
                    latestUrl = webView.getUrl();
                    ReportData.setUrl(latestUrl);
                }

                if (!mIsInjectedJS) {
                    if (JSApiUtils.hasKitKat()) {
                        webView.evaluateJavascript(mJsCallJava.getPreloadInterfaceJS(), null);
                        webView.evaluateJavascript(SaveImageJSUtils.getNativeJs(webView.getContext()), null);
                    } else {
                        webView.loadUrl(mJsCallJava.getPreloadInterfaceJS());
                        webView.loadUrl(SaveImageJSUtils.getNativeJs(webView.getContext()));
                    }
                    mIsInjectedJS = true;
                    Log.d(TAG, " inject js interface completely on progress " + newProgress);
                    ReportHelper.reportInjectTime("Js Injecting Report", "js inject success", newProgress);
                }
                if (newProgress == 100) {
                    mIsInjectedJS = false;
                }
            }
        }

        super.onProgressChanged(webView, newProgress);
    }

    @Override
    public final boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        // Timing is keyed by the tag plus the message, so each distinct message gets its own key.
        TimeRecorder.start("JsPrompt Report" + message);
        try {
            if (mJsCallJava != null && mWebView != null) {
                // Denied calls get code 500 without reaching the API and are not reported.
                if (!mJsapiGetPermission) {
                    result.confirm(JSApiUtils.getReturn(mInjectName, message, 500, "Permission Denied"));
                    return true;
                }
                String msg = mJsCallJava.call(mWebView, message);
                JSONObject jsonObject = new JSONObject(msg);
                // With code 100 the prompt falls through to onCustomJsPrompt. Any other code is
                // handed back to the page as the value of prompt and then reported.
                if (jsonObject.optInt("code") != 100) {
                    result.confirm(msg);
                    invokeReport(message, msg, jsonObject, "JsPrompt Report");
                    return true;
                }
            }
        } catch (JSONException e) {
            // A reply that is not valid JSON is answered with an empty string and reported as a
            // failure.
            e.printStackTrace();
            result.confirm("");
            ReportHelper.reportInvokeFail("JsPrompt Report",
                    "onJsPrompt result fail :" + e.toString(), message);
            return true;
        } catch (Exception e) {
            // Other exceptions are reported but still fall through to onCustomJsPrompt, which
            // answers the prompt.
            e.printStackTrace();
            ReportHelper
                    .reportInvokeFail("JsPrompt Report", "onJsPrompt result fail :" + e.toString(),
                            message);
        }
          // Also reached when no JsCallJava or no view is attached yet.
          return onCustomJsPrompt(view, url, message, defaultValue, result);
    }

    /**
     * Only codes 200 and 204 count as success. Every other code that reaches here is reported as
     * an invoke failure.
     */
    private void invokeReport(String message, String msg, JSONObject jsonObject, String tag) {
        if (jsonObject.optInt("code") == 200
                || jsonObject.optInt("code") == 204 ) {
            ReportHelper.reportSuccess(tag, msg, message);
        } else {
            ReportHelper.reportInvokeFail(tag,
                    msg, message);
        }
    }


    /**
     * Default answer for prompts not handled above: an empty string, plus true to mark the prompt
     * handled. Subclasses override this method because onJsPrompt is final.
     */
    @Override
    public boolean onCustomJsPrompt(WebView view, String url, String message, String defaultValue,
            JsPromptResult result) {
        result.confirm("");
        return true;
    }

    public void injectExtraJsApi(BaseJsApi extraJsApi) {
        if (mJsCallJava != null) {
            mJsCallJava.injectExtraJsApi(extraJsApi);
        }
    }

    public IWebViewFeature getWebView()
    {
        return mWebView;
    }

    /**
     * Registered as QQLiveJavaInterface. invoke follows the same steps as onJsPrompt but returns
     * the reply instead of confirming a prompt.
     */
    class JavaScriptInterface {

        @JavascriptInterface
        public String invoke(final String message){
            TimeRecorder.start("JavaScriptInterface invoke: Report" + message);
            JSAPILog.d(TAG, "JavaScriptInterface invoke:" + message);
            if (mJsCallJava != null) {
                try {
                    if (!mJsapiGetPermission) {
                        return JSApiUtils.getReturn(mInjectName, message, 500, "Permission Denied");
                    }
                    String msg = mJsCallJava.call(mWebView, message);
                    JSONObject jsonObject = new JSONObject(msg);
                    // Returns the re-serialized JSON object rather than msg itself. Code 100, any
                    // exception and a missing JsCallJava all end in an empty string.
                    if (jsonObject.optInt("code") != 100) {
                        invokeReport(message, msg, jsonObject, "JavaScriptInterface invoke: Report");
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
            return "";
        }

    }

    /**
     * Reports whether the Java interface object was added, not whether the preload scripts were
     * injected.
     */
    public boolean hasJSInjected(){
        return mHasAddJavaInterface;
    }

    public void setIsNeedAddJavaInterface(boolean mIsNeedAddJavaInterface) {
        this.mIsNeedAddJavaInterface = mIsNeedAddJavaInterface;
    }
}
