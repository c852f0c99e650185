/*
 * A system WebView that attaches itself to any InjectedChromeClient it is given. The client then
 * has the view for registering its JavaScript interface and for its context.
 */
package com.tencent.qqlive.module.jsapi.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.tencent.qqlive.module.jsapi.webclient.sys.InjectedChromeClient;

public class CustomWebView extends WebView implements IWebViewFeature {

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        // The base method runs first, so the client is already installed when it attaches.
        super.setWebChromeClient(client);
        if (client instanceof InjectedChromeClient) {
            ((InjectedChromeClient) client).attachWebView(this);
        }
    }
}
