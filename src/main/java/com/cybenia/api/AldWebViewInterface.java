package com.cybenia.api;

import android.app.Activity;
import android.webkit.JavascriptInterface;

/**
 * The object a floating web page reaches as "gowanWebview": it asks to pay or to close. The calls
 * come in on the WebView's JavaScript thread and reach the listener on the UI thread.
 */
public class AldWebViewInterface {
    private final Activity mActivity;
    private WXWebViewListener mListener;

    public AldWebViewInterface(Activity activity) {
        mActivity = activity;
    }

    public void setWebViewH5Listener(WXWebViewListener listener) {
        mListener = listener;
    }

    @JavascriptInterface
    public void onPay(String url) {
        mActivity.runOnUiThread(() -> mListener.onPay(url));
    }

    @JavascriptInterface
    public void isClose() {
        mActivity.runOnUiThread(() -> mListener.isClose());
    }

    public interface WXWebViewListener {
        void onPay(String url);

        void isClose();
    }
}
