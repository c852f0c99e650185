package com.cybenia.modules.datareport.adapter;

import android.content.Context;

import org.json.JSONObject;

/**
 * Hears what an adapter has reported, to pass it on.
 */
public interface IDataPostReportListener {
    void onPostReport(Context context, AdvertStatusEnum advertStatusEnum, JSONObject data);
}
