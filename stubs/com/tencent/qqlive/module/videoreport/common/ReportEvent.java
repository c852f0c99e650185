// Stand-in for VideoReport's event (com.tencent.qqlive.module.videoreport.common.ReportEvent): a key and its parameters.
package com.tencent.qqlive.module.videoreport.common;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ReportEvent {
    private final String key;
    private final Map<String, Object> params;

    public ReportEvent(String key, Map<String, ?> params) {
        this.key = key;
        this.params = new LinkedHashMap<>(params);
    }

    public String getKey() {
        return key;
    }

    public Map<String, Object> getParams() {
        return params;
    }
}
