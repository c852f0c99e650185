/*
 * Keeps ad adapters by channel name and starts each one's SDK when the module is initialised.
 * destroy forgets them all, so adapters must be registered again before a later init has any
 * effect.
 */
package com.cybenia.modules.adrevenue;

import android.content.Context;

import com.cybenia.base.IModule;
import com.cybenia.modules.adrevenue.adapter.IAdRevenueAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad revenue module: starts the SDK of every registered ad adapter.
 */
public class AdModule implements IModule {
    private final Map<String, IAdRevenueAdapter> adapters = new HashMap<>();

    /**
     * A second adapter under the same channel replaces the first.
     */
    public void registerAdapter(String channel, IAdRevenueAdapter adapter) {
        adapters.put(channel, adapter);
    }

    @Override
    public void init(Context context) {
        for (IAdRevenueAdapter adapter : adapters.values()) {
            adapter.initSDK(context);
        }
    }

    @Override
    public void destroy() {
        adapters.clear();
    }
}
