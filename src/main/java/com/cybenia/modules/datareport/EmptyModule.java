/*
 * Fills the data-report adapter role with no behaviour: events and init calls are dropped. Because
 * addPostReportListener keeps nothing, it never calls back into the module's onPostReport.
 */
package com.cybenia.modules.datareport;

import android.content.Context;

import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.adapter.IDataPostReportListener;
import com.cybenia.modules.datareport.adapter.IDataReportAdapter;

/**
 * No-op report adapter.
 */
public class EmptyModule implements IDataReportAdapter {
    @Override
    public void reportAdvertEvent(Context context, AdvertStatusEnum advertStatusEnum, Object o) {
    }

    @Override
    public void reportStringEvent(Context context, String eventname, String eventvalue) {
    }

    @Override
    public void initSDK(Context context) {
    }

    @Override
    public void initAcSDK(Context context) {
    }

    /**
     * Registering this adapter in IDataReportModule therefore adds no forwarding path to the
     * "wanxiang" adapter.
     */
    @Override
    public void addPostReportListener(IDataPostReportListener listener) {
    }
}
