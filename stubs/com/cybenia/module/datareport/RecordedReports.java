// Stand-in base of the report modules: keeps what was reported.
package com.cybenia.module.datareport;

import android.content.Context;

import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;

import java.util.ArrayList;
import java.util.List;

abstract class RecordedReports implements IDataReportAdapter {
    /** The context the service was started with, and each report as "EVENT data". */
    public Context started;
    public final List<String> reports = new ArrayList<>();

    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum, Object o) {
        reports.add(advertStatusEnum + " " + o);
    }

    @Override
    public void reportStringEvent(Context context, String eventname, String eventvalue) {
        reports.add(eventname + " " + eventvalue);
    }

    @Override
    public void initSDK(Context context) {
        started = context;
    }

    @Override
    public void initAcSDK(Context context) {
    }

    @Override
    public void addPostReportListener(IDataPostReportListener listener) {
    }
}
