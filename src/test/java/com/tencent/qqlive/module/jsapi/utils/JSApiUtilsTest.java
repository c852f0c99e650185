/*
 * Checks that JSApiUtils delivers messages to a page as javascript: scripts on both the platform
 * WebView and the smtt WebView. The test idles the main looper after each publish and then reads
 * the last evaluated script from the Robolectric shadow.
 */
package com.tencent.qqlive.module.jsapi.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

@RunWith(RobolectricTestRunner.class)
public class JSApiUtilsTest {

    @Test
    public void publishesEventsAndLoadsScriptIntoThePage() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        WebView webView = new WebView(activity);
        com.tencent.smtt.sdk.WebView x5WebView = new com.tencent.smtt.sdk.WebView(activity);
        LinearLayout page = new LinearLayout(activity);
        page.addView(webView);
        page.addView(x5WebView);
        // Both views sit in the activity's content view, so they are attached to a window as a
        // page would be.
        activity.setContentView(page);

        // The JSON payload is placed unquoted as the argument of
        // TenvideoJSBridge._handleMessageFromQQLive, so it must already be a valid JavaScript
        // expression.
        JSApiUtils.publishEventToH5(webView, "{\"event\":\"onPause\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:TenvideoJSBridge._handleMessageFromQQLive({\"event\":\"onPause\"})",
                shadowOf(webView).getLastEvaluatedJavascript());

        // A document event is published by creating an event with the given name, marking it
        // bubbling and cancelable, and dispatching it on document.
        JSApiUtils.publishDocumentEventToH5(webView, "onResume");
        shadowOf(Looper.getMainLooper()).idle();
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js.contains("event.initEvent(\"onResume\", true, true)"));
        assertTrue(js.contains("document.dispatchEvent(event)"));

        // The smtt view gets the same wrapper; for example, an empty object becomes
        // _handleMessageFromQQLive({}).
        JSApiUtils.publishEventToH5(x5WebView, "{}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:TenvideoJSBridge._handleMessageFromQQLive({})",
                shadowOf(x5WebView).getLastEvaluatedJavascript());
    }
}
