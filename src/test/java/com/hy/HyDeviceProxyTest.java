/*
 * Robolectric tests of HyDeviceProxy's two 32-character ids. Both ids must be the same when the
 * proxy is initialised again with the same ANDROID_ID and app id. They must change when either the
 * app id or the ANDROID_ID changes. A watcher must be told the safe id. start writes ANDROID_ID
 * into the secure settings and sets the app id before it calls init, so every init sees the inputs
 * of its case.
 */
package com.hy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class HyDeviceProxyTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * instance() is shared across the calls to start, so each new init works on the same proxy.
     */
    private final HyDeviceProxy proxy = HyDeviceProxy.instance();

    private void start(String androidId, String appId) {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        proxy.setQImei("", "q36");
        proxy.setAppInfoId(appId);
        proxy.init(app);
    }

    @Test
    public void idsAreStablePerDeviceAndDifferPerAppIdAndDevice() {
        start("a1b2c3d4", "1024");
        String deviceId = proxy.getDeviceid();
        String safeId = proxy.getSafeDeviceid();
        assertEquals(32, deviceId.length());
        assertEquals(32, safeId.length());
        // The two ids differ from each other even though they come from the same inputs.
        assertNotEquals(deviceId, safeId);
        start("a1b2c3d4", "1024");
        assertEquals(deviceId, proxy.getDeviceid());
        assertEquals(safeId, proxy.getSafeDeviceid());

        // Same device with app id 2048: both ids change. The next case keeps 1024 and changes the
        // device instead.
        start("a1b2c3d4", "2048");
        assertNotEquals(deviceId, proxy.getDeviceid());
        assertNotEquals(safeId, proxy.getSafeDeviceid());

        start("e5f6a7b8", "1024");
        assertNotEquals(deviceId, proxy.getDeviceid());
        assertNotEquals(safeId, proxy.getSafeDeviceid());
    }

    @Test
    public void watcherIsToldTheSafeDeviceId() throws InterruptedException {
        LinkedBlockingQueue<String> told = new LinkedBlockingQueue<>();
        // The queue collects what the watcher receives. Because the watcher is added before init
        // runs, the notification sent by init is not missed. poll waits up to 5 s, in case it
        // arrives on another thread.
        proxy.addWatcher(told::add);
        start("a1b2c3d4", "1024");
        assertEquals(proxy.getSafeDeviceid(), told.poll(5, TimeUnit.SECONDS));
    }
}
