package com.tencent.qqlive.module.jsapi.webview;

import android.content.Context;

/** What the jsapi needs of a WebView, system or X5. */
public interface IWebViewFeature {

    Context getContext();

    void addJavascriptInterface(Object object, String name);
}
