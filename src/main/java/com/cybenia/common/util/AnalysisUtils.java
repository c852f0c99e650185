package com.cybenia.common.util;

import android.content.Context;

import com.cybenia.common.MainModule;
import com.cybenia.modules.datareport.events.Fields;

/**
 * Reports what the player sees through the data-report module.
 */
public class AnalysisUtils {
    private static AnalysisUtils instance;

    public static synchronized AnalysisUtils getInstance() {
        if (instance == null) {
            instance = new AnalysisUtils();
        }
        return instance;
    }

    public void sendPageEvent(Context context, String pageTitle) {
        MainModule.getInstance().getDataReportModule().reportStringEvent(context, Fields.PAGE_TITLE, pageTitle);
    }
}
