/*
 * The bridge's contract: the script to inject, answering one page call, and adding API objects.
 */
package com.tencent.qqlive.module.jsapi.api;

import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature;

public interface IJsCallJava {

    String getPreloadInterfaceJS();

    String call(IWebViewFeature webView, String message);

    void injectExtraJsApi(BaseJsApi extraJsApi);
}
