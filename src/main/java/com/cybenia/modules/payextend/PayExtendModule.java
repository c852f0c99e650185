/*
 * Forwards payment-extension calls to every adapter registered by channel. registerAdapter fills a
 * map keyed by channel, and each lifecycle, order-creation and payment method loops over all
 * stored adapters. When none are registered, these methods do nothing. An adapter only receives
 * the calls made after it is registered, and destroy empties the map.
 */
package com.cybenia.modules.payextend;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.cybenia.base.IModule;
import com.cybenia.base.callback.ResultInfoCallBack;
import com.cybenia.base.tools.http.ApiNotifyCallBack;
import com.cybenia.modules.payextend.adapter.IPayExtendAdapter;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PayExtendModule implements IModule, IPayExtendAdapter {
    private Context mContext;
    /**
     * Maps channel to adapter. Registering an existing channel replaces its adapter, and HashMap
     * iteration order need not match registration order.
     */
    private final Map<String, IPayExtendAdapter> adapters = new HashMap<>();

    @Override
    public void init(Context context) {
        this.mContext = context;
        if (adapters.isEmpty()){
            return;
        }

    }

    @Override
    public void destroy() {
        // After clearing, every forwarding method returns at once until adapters are registered
        // again.
        adapters.clear();
    }

    public void registerAdapter(String channel, IPayExtendAdapter iPayExtendAdapter){
        adapters.put(channel, iPayExtendAdapter);
    }

    @Override
    public void applicationOnCreate(Application application) {
        if (adapters.isEmpty()){
            return;
        }
        // Adapters run in HashMap order, so the order in which adapters receive calls need not
        // follow registration order.
        for (IPayExtendAdapter adapter :adapters.values()) {
            adapter.applicationOnCreate(application);
        }
    }

    @Override
    public void init(Activity activity) {
        if (adapters.isEmpty()){
            return;
        }
        for (IPayExtendAdapter adapter :adapters.values()) {
            adapter.init(activity);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (adapters.isEmpty()){
            return;
        }
        for (IPayExtendAdapter adapter :adapters.values()) {
            adapter.onNewIntent(intent);
        }
    }

    @Override
    public void orderCreateBefore(Activity activity, JSONObject productInfo, ResultInfoCallBack callBack) {
        if (adapters.isEmpty()){
            return;
        }
        for (IPayExtendAdapter adapter :adapters.values()) {
            // Every adapter gets the same callback, so with two adapters that callback may be
            // invoked twice for one order.
            adapter.orderCreateBefore(activity, productInfo, callBack);
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (adapters.isEmpty()){
            return;
        }
        for (IPayExtendAdapter adapter :adapters.values()) {
            adapter.onResume(activity);
        }
    }

    @Override
    public void pay(Activity activity, JSONObject orderInfo, ApiNotifyCallBack apiNotifyCallBack) {
        if (adapters.isEmpty()){
            return;
        }
        for (IPayExtendAdapter adapter :adapters.values()) {
            // Each adapter receives the same order and callback, so with several adapters one
            // order is passed to all of them.
            adapter.pay(activity, orderInfo, apiNotifyCallBack);
        }
    }

    @Override
    public String getSDKName() {
        // Returns an empty string rather than the name of any registered adapter.
        return "";
    }
}
