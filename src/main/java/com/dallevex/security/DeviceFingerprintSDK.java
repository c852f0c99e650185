/*
 * Exposes a process-wide device-ID facade over NativeBridge. Each ID getter returns the native
 * value when the native module has loaded and an empty string otherwise, and init() runs
 * NativeBridge.init() on a background worker. App info from setAppInfo lives in static fields
 * shared by all callers, and getAppid falls back to the manifest metadata key when no id is
 * stored. Handlers added to the singleton's list receive each sdid passed to notifySdidHandler.
 */
package com.dallevex.security;

import android.text.TextUtils;

import com.dallevex.security.hydeviceid.NativeBridge;
import com.dallevex.security.utils.AndroidUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DeviceFingerprintSDK {

    public static final String TAG = "DeviceFingerprintSDK";

    static boolean sHasSetAppInfo = false;
    static String sAppid = "";
    static boolean sIsOpenApi = false;
    static boolean sIsOversea = false;
    static boolean isTest = false;

    /**
     * One worker thread with at most ten queued tasks. A task submitted while the queue is full is
     * silently dropped by the discard policy, so init() calls beyond that are lost.
     */
    private final static ExecutorService initExecutor = new ThreadPoolExecutor(1, 1, 60, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10), Executors.defaultThreadFactory(), new ThreadPoolExecutor.DiscardPolicy());

    public static DeviceFingerprintSDK getInstance() {
        return sInstance;
    }

    static DeviceFingerprintSDK sInstance = new DeviceFingerprintSDK();

    public static void setAppInfo(String appId, boolean isOversea, boolean isOpenApi) {
        // appid为null或者 “”的情况从AndroidManifest.xml的application标签取 “HY_APPID”的值
        sIsOversea = isOversea;
        sAppid = TextUtils.isEmpty(appId) ? AndroidUtils.getMetaData(AndroidUtils.getContext(), "HY_APPID") : appId;
        sIsOpenApi = isOpenApi;
        sHasSetAppInfo = true;
    }

    /**
     * Returns the stored id if it is non-empty. Otherwise it re-reads the manifest metadata on
     * every call, caches the value when one is found, and returns an empty string when neither
     * source has a value.
     */
    public String getAppid() {
        if (!TextUtils.isEmpty(sAppid)) {
            return sAppid;
        }
        String newAppid = AndroidUtils.getMetaData(AndroidUtils.getContext(), "HY_APPID");
        if (!TextUtils.isEmpty(newAppid)) {
            sAppid = newAppid;
        }
        if (TextUtils.isEmpty(newAppid)) {
            sAppid = "";
        }
        return sAppid;
    }


    /**
     * Does nothing when the native module is not loaded. Otherwise it returns before
     * NativeBridge.init() has run, so callers cannot rely on the native side having finished
     * setup.
     */
    public void init() {
        if (NativeBridge.nativeModuleLoaded) {
            Runnable task = new Runnable() {
                public void run() {
                    NativeBridge.init();
                }
            };
            initExecutor.execute(task);
        }
    }

    public String getCDID() {
        if (NativeBridge.nativeModuleLoaded) {
            return NativeBridge.getCDIDNative();
        }
        return "";
    }

    public String getSDID() {
        if (NativeBridge.nativeModuleLoaded) {
            return NativeBridge.getSDIDNative();
        }
        return "";
    }


    public String getHDID() {
        if (NativeBridge.nativeModuleLoaded) {
            return NativeBridge.getHDIDNative();
        }
        return "";
    }

    public ArrayList<SdidHandler> sdidHandlers = new ArrayList<>();

    public void addSdidHandler(SdidHandler handler) {
        sdidHandlers.add(handler);
    }

    /**
     * Walks the singleton's handler list rather than this instance's, in the order the handlers
     * were added. Only sdid is passed on to each handler.
     */
    public void notifySdidHandler(String cdid, String sdid) {
        for (SdidHandler handler : DeviceFingerprintSDK.getInstance().sdidHandlers) {
            handler.onSdid(sdid);
        }
    }
}
