// Stand-in for VideoReport (com.tencent.qqlive.module.videoreport.VideoReport): adds the public parameters to each reported event and hands it to every registered IReporter.
package com.tencent.qqlive.module.videoreport;

import android.content.Context;

import com.tencent.qqlive.module.videoreport.common.IReporter;
import com.tencent.qqlive.module.videoreport.common.ReportEvent;
import com.tencent.qqlive.module.videoreport.dtreport.DTReportComponent;

import java.util.LinkedHashMap;
import java.util.Map;

public final class VideoReport {
    private static volatile DTReportComponent component;

    private VideoReport() {
    }

    public static void startWithComponent(Context context, DTReportComponent dtReportComponent) {
        component = dtReportComponent;
    }

    /**
     * Ignores the mode, and supportWebViewReport below ignores its flag, while the library applies
     * each setting to its reporting.
     */
    public static void setDetectionMode(int mode) {
    }

    public static void supportWebViewReport(boolean support) {
    }

    /** Dropped until startWithComponent has run. */
    public static void reportEvent(String key, Map<String, ?> params) {
        DTReportComponent current = component;
        if (current == null) {
            return;
        }
        Map<String, Object> all = new LinkedHashMap<>();
        if (current.paramProvider != null) {
            Map<String, ?> common = current.paramProvider.getPublicParams();
            if (common != null) {
                all.putAll(common);
            }
        }
        if (params != null) {
            all.putAll(params);
        }
        for (IReporter reporter : current.reporters) {
            reporter.report(new ReportEvent(key, all));
        }
    }
}
