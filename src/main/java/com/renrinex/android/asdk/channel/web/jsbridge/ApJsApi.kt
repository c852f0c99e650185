package com.renrinex.android.asdk.channel.web.jsbridge

import com.tencent.qqlive.module.jsapi.api.BaseJsApi
import org.json.JSONObject

/**
 * The payment pages' bridge, injected as "ApJsBridge": the page reads the payment it pays
 * (getPaymentJson) and sets the headers its pages load with (setHeaders); the host page's
 * onPause/onResume reach the page as window events.
 */
class ApJsApi : BaseJsApi() {

    fun getPaymentJson(): JSONObject = paymentJson

    fun setHeaders(params: JSONObject) {
        headers.clear()
        params.keys().forEach { headers[it] = params.getString(it) }
    }

    fun dispatchEvent(event: String, data: JSONObject?) {
        (mWebView as? WebViewFeatureWrapper)?.evaluateJavascript(
            "window.dispatchEvent(new CustomEvent(${JSONObject.quote(event)}, {detail: $data}))"
        )
    }

    companion object {
        @JvmField
        val paymentJson = JSONObject()

        @JvmField
        val headers = HashMap<String, String>()
    }
}
