package com.tencent.qqlive.module.jsapi.api;

import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature;

/**
 * Base of the objects a page calls: JsCallJava dispatches a call to the public methods a subclass adds.
 */
public abstract class BaseJsApi {

    protected IWebViewFeature mWebView;

    public void attachWebView(IWebViewFeature webView) {
        mWebView = webView;
    }
}
