package com.cybenia.common.util;

import android.content.Context;

import com.cybenia.common.MainModule;
import com.cybenia.modules.datareport.adapter.AdvertStatusEnum;
import com.cybenia.modules.datareport.events.Fields;
import com.cybenia.sdk.AldTempData;

import org.json.JSONException;
import org.json.JSONObject;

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

    /**
     * A tap on a screen's element, reported as USER_CLICK with the page and the element.
     */
    public void sendClickEvent(Context context, String pageTitle, String elementId, String elementName) {
        JSONObject json = getUserDataBase();
        try {
            json = (json == null ? new JSONObject() : json).put(Fields.PAGE_TITLE, pageTitle)
                    .put(Fields.ELEMENT_ID, elementId).put(Fields.ELEMENT_NAME, elementName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MainModule.getInstance().getDataReportModule().notifyAdvertReport(context, AdvertStatusEnum.USER_CLICK, json);
    }

    /**
     * The signed-in player's id as the base of a report; null before a login.
     */
    public JSONObject getUserDataBase() {
        if (AldTempData.getInstance().user == null) {
            return null;
        }
        try {
            return new JSONObject().put(Fields.USER_ID, String.valueOf(AldTempData.getInstance().user.sessionId));
        } catch (JSONException e) {
            return null;
        }
    }
}
