/*
 * Exercises MttInjectedChromeClient on the smtt WebView. The EchoApi is reached both through
 * onJsPrompt and through the QQLiveJavaInterface object that the client registers via
 * IWebViewFeature. Three cases are covered: a client built with its arguments, a client built
 * empty and wired afterwards with attachWebView and attachJSAPI, and the static permission switch
 * that turns every answer into code 500 with "Permission Denied".
 */
package com.tencent.qqlive.module.jsapi.webclient.mtt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.tencent.qqlive.module.jsapi.webclient.sys.InjectedChromeClientTest.EchoApi;
import com.tencent.qqlive.module.jsapi.webview.IWebViewFeature;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MttInjectedChromeClientTest {

    /**
     * The echo text is "x5", a backslash and a newline. It is escaped once for JSON and once for
     * Java, so the expected result checks that both characters survive the round trip.
     */
    private static final String CALL = "{\"method\":\"echo\",\"params\":{\"text\":\"x5\\\\\\n\"}}";

    private WebView webView;
    private MttInjectedChromeClient client;
    private IWebViewFeature feature;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        client = new MttInjectedChromeClient(webView.getContext(), "ApJsBridge", new EchoApi());
        // The feature forwards addJavascriptInterface to the real view, so the shadow records the
        // bridge object that invoke() later reads back.
        feature = new IWebViewFeature() {
            @Override
            public Context getContext() {
                return webView.getContext();
            }

            @Override
            public void addJavascriptInterface(Object object, String name) {
                webView.addJavascriptInterface(object, name);
            }
        };
        // Attaching is what registers the bridge object, so it has to happen before any invoke()
        // call.
        client.attachWebView(feature);
    }

    /**
     * Calls onJsPrompt with the echo call and captures the string passed to the result callback.
     * The client must return true to claim the prompt.
     */
    private String prompt(MttInjectedChromeClient client) {
        String[] answer = new String[1];
        assertTrue(client.onJsPrompt(webView, "https://pay.example/", CALL, "", r -> answer[0] = r));
        return answer[0];
    }

    /**
     * Fetches the object registered under QQLiveJavaInterface and calls its invoke(String) method
     * by reflection, returning that method's string answer.
     */
    private String invoke(String message) throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("QQLiveJavaInterface");
        return (String) bridge.getClass().getMethod("invoke", String.class).invoke(bridge, message);
    }

    @Test
    public void pagePromptAndInterfaceReachTheJsApi() throws Exception {
        assertEquals("x5\\\n", new JSONObject(prompt(client)).getString("result"));
        assertEquals("x5\\\n", new JSONObject(invoke(CALL)).getString("result"));
    }

    @Test
    public void clientMadeEmptyThenAttachedReachesTheJsApi() throws Exception {
        MttInjectedChromeClient empty = new MttInjectedChromeClient();
        empty.attachWebView(feature);
        empty.attachJSAPI(new EchoApi(), "ApJsBridge");
        assertEquals("x5\\\n", new JSONObject(prompt(empty)).getString("result"));
    }

    @Test
    public void permissionSwitchAnswers500() throws Exception {
        // The switch is static and shared by all clients, so it is restored in finally. If it were
        // not restored, later tests would also receive 500.
        MttInjectedChromeClient.setJsapiGetPermission(false);
        try {
            for (String reply : new String[] {invoke(CALL), prompt(client)}) {
                JSONObject answer = new JSONObject(reply);
                assertEquals(500, answer.getInt("code"));
                assertEquals("Permission Denied", answer.getString("result"));
            }
        } finally {
            MttInjectedChromeClient.setJsapiGetPermission(true);
        }
        // Once the switch is restored, the same call is answered with 200 again.
        assertEquals(200, new JSONObject(invoke(CALL)).getInt("code"));
    }
}
