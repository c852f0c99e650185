/*
 * Tests InjectedChromeClient on a CustomWebView whose evaluateJavascript only records scripts, so
 * injected code can be inspected without running it. It covers the injected bridge, the dispatch
 * rules shared by prompt and the QQLiveJavaInterface object, the JSON answers made of code and
 * result, and the jsapi_report event that VideoReport receives for each call. EchoApi is public
 * and static, and MttInjectedChromeClientTest reuses it.
 */
package com.tencent.qqlive.module.jsapi.webclient.sys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JsPromptResult;
import android.webkit.ValueCallback;

import com.tencent.qqlive.module.jsapi.api.BaseJsApi;
import com.tencent.qqlive.module.jsapi.webview.CustomWebView;
import com.tencent.qqlive.module.videoreport.VideoReport;
import com.tencent.qqlive.module.videoreport.common.ReportEvent;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InjectedChromeClientTest {

    /**
     * A minimal API with one method per answer kind: echo returns a value (200), close returns
     * nothing (204), and fail throws (400 with the exception text).
     */
    public static class EchoApi extends BaseJsApi {
        public String echo(JSONObject params) {
            return params.optString("text");
        }

        public void close() {
        }

        public int fail() {
            throw new IllegalStateException("boom");
        }
    }

    private final List<String> scripts = new ArrayList<>();
    private final List<ReportEvent> reports = new ArrayList<>();
    private CustomWebView webView;
    private InjectedChromeClient client;

    @Before
    public void setUp() {
        // Overriding evaluateJavascript keeps every injected script in order in scripts, so no
        // JavaScript engine is needed.
        webView = new CustomWebView(RuntimeEnvironment.getApplication(), null) {
            @Override
            public void evaluateJavascript(String script, ValueCallback<String> callback) {
                scripts.add(script);
            }
        };
        client = new InjectedChromeClient(webView.getContext(), "ApJsBridge", new EchoApi());
        webView.setWebChromeClient(client);
        webView.loadUrl("https://pay.example/");
        // A reporter that appends to reports is added to the VideoReport component, so lastReport
        // can read what each call sent.
        VideoReport.startWithComponent(webView.getContext(), DTReportComponent.builder(null).addReporter(reports::add).build());
    }

    private String prompt(String message) {
        String[] answer = new String[1];
        // The receiver is called once the client confirms the prompt. The lambda casts it back to
        // JsPromptResult to read the confirmed string.
        JsPromptResult result = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
        assertTrue(client.onJsPrompt(webView, "https://pay.example/", message, "", result));
        return answer[0];
    }

    private String invoke(String message) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("QQLiveJavaInterface");
        return (String) bridge.getClass().getMethod("invoke", String.class).invoke(bridge, message);
    }

    /**
     * Compares code and result. A JSON null result becomes Java null; any other result is compared
     * in its string form.
     */
    private static void assertAnswer(int code, String result, String answer) throws Exception {
        JSONObject json = new JSONObject(answer);
        assertEquals(code, json.getInt("code"));
        assertEquals(result, json.isNull("result") ? null : json.get("result").toString());
    }

    /**
     * Only the newest report is checked, and it must use the jsapi_report key.
     */
    private String lastReport() {
        ReportEvent event = reports.get(reports.size() - 1);
        assertEquals("jsapi_report", event.getKey());
        return event.getParams().toString();
    }

    @Test
    public void pagePromptAndInterfaceReachTheJsApi() throws Exception {
        // At 50 progress the client injects its bridge. The method list holds echo but not
        // attachWebView, and the bridge ends up assigned to window["ApJsBridge"].
        client.onProgressChanged(webView, 50);
        assertTrue(scripts.get(0).contains("\"echo\""));
        assertFalse(scripts.get(0).contains("attachWebView"));
        assertTrue(scripts.get(0).contains("window[\"ApJsBridge\"]=bridge"));
        // The save-image script follows the bridge.
        assertTrue(scripts.get(1).startsWith("javascript:") && scripts.get(1).contains("download"));
        String call = "{\"method\":\"echo\",\"params\":{\"text\":\"hi\"}}";
        assertAnswer(200, "hi", prompt(call));
        assertAnswer(200, "hi", invoke(call));
    }

    @Test
    public void dispatchRules() throws Exception {
        // Unknown methods, client methods such as attachWebView, Object methods such as toString,
        // and text that is not JSON all receive an empty string on both paths, not an error code.
        for (String call : new String[] {"{\"method\":\"nope\"}", "{\"method\":\"attachWebView\"}",
                "{\"method\":\"toString\"}", "Your name?"}) {
            assertEquals("", prompt(call));
            assertEquals("", invoke(call));
        }
        assertAnswer(204, null, prompt("{\"method\":\"close\"}"));
        // The thrown exception's toString becomes the result, under code 400.
        assertAnswer(400, "java.lang.IllegalStateException: boom", invoke("{\"method\":\"fail\"}"));
        // A backslash, quotes, a newline and a slash must all come back unchanged, so the answer's
        // JSON escaping has to cover each of them.
        String text = "a\\b \"c\"\n/d";
        String call = new JSONObject().put("method", "echo")
                .put("params", new JSONObject().put("text", text)).toString();
        assertAnswer(200, text, prompt(call));
    }

    @Test
    public void eachCallIsReported() throws Exception {
        client.onProgressChanged(webView, 50);
        // The injection itself is reported, carrying both the progress value and the page URL.
        assertTrue(lastReport().contains("jsapi_injectProgress=50"));
        assertTrue(lastReport().contains("jsapi_url=https://pay.example/"));
        prompt("{\"method\":\"echo\"}");
        assertTrue(lastReport().contains("jsapi_method=echo"));
        // errorCode is 0 for a call that returns and 1 for a call that throws.
        assertTrue(lastReport().contains("jsapi_errorCode=0"));
        invoke("{\"method\":\"fail\"}");
        assertTrue(lastReport().contains("jsapi_method=fail"));
        assertTrue(lastReport().contains("jsapi_errorCode=1"));
    }
}
