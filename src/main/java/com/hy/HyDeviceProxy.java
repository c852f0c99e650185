package com.hy;

import android.content.Context;

import com.dallevex.security.DeviceFingerprintSDK;
import com.dallevex.security.SdidHandler;
import com.dallevex.security.utils.AndroidUtils;

/** The device ids of DeviceFingerprintSDK, as the SDK reads them. */
public final class HyDeviceProxy {

    private static final HyDeviceProxy INSTANCE = new HyDeviceProxy();

    /** The QIMEI pair last handed in; the ids do not depend on it. */
    public volatile String qImei = "";
    public volatile String qImei36 = "";

    private HyDeviceProxy() {
    }

    public static HyDeviceProxy instance() {
        return INSTANCE;
    }

    public void setQImei(String qImei, String qImei36) {
        this.qImei = qImei;
        this.qImei36 = qImei36;
    }

    public void setAppInfoId(String appId) {
        DeviceFingerprintSDK.setAppInfo(appId, false, false);
    }

    public void init(Context context) {
        AndroidUtils.setContext(context);
        DeviceFingerprintSDK.getInstance().init();
    }

    public String getDeviceid() {
        return DeviceFingerprintSDK.getInstance().getCDID();
    }

    public String getSafeDeviceid() {
        return DeviceFingerprintSDK.getInstance().getSDID();
    }

    /** The watcher is told the SDID each time the ids are computed. */
    public void addWatcher(SdidHandler watcher) {
        DeviceFingerprintSDK.getInstance().addSdidHandler(watcher);
    }
}
