package com.cybenia.modules.datareport.adapter;

import android.content.Context;

/**
 * A report service the data-report module fans its events out to.
 */
public interface IDataReportAdapter {
    void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum, Object o);

    void reportStringEvent(Context context, String eventname, String eventvalue);

    void initSDK(Context context);

    void initAcSDK(Context context);

    void addPostReportListener(IDataPostReportListener listener);
}
