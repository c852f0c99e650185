package com.cybenia.modules.datareport;

import android.content.Context;

import com.cybenia.base.IModule;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Data-report module: fans each event out to every registered adapter. It is also the adapters'
 * post-report listener and passes what they reported on to the "wanxiang" adapter.
 */
public class IDataReportModule implements IModule, IDataPostReportListener {
    private final Map<String, IDataReportAdapter> adapters = new HashMap<>();

    public void registerAdapter(String channel, IDataReportAdapter adapter) {
        adapter.addPostReportListener(this);
        adapters.put(channel, adapter);
    }

    @Override
    public void init(Context context) {
        for (IDataReportAdapter adapter : adapters.values()) {
            adapter.initSDK(context);
        }
    }

    @Override
    public void destroy() {
        adapters.clear();
    }

    public void notifyAdvertReport(Context context, AdvertStatusEnum advertStatusEnum, Object data) {
        for (IDataReportAdapter adapter : adapters.values()) {
            adapter.reportAdvertEvent(context, advertStatusEnum, data);
        }
    }

    public void reportStringEvent(Context context, String eventname, String eventvalue) {
        for (IDataReportAdapter adapter : adapters.values()) {
            adapter.reportStringEvent(context, eventname, eventvalue);
        }
    }

    @Override
    public void onPostReport(Context context, AdvertStatusEnum advertStatusEnum, JSONObject data) {
        IDataReportAdapter wanxiang = adapters.get("wanxiang");
        if (wanxiang != null) {
            wanxiang.reportAdvertEvent(context, advertStatusEnum, data);
        }
    }
}
