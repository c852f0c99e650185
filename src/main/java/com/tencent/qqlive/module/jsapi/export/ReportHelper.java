/*
 * Each report builds a fresh ReportData and sends it. For success and failure, the elapsed time
 * comes from TimeRecorder under moment plus jsonMsg. For example, "JsPrompt Report" plus the page
 * message ends the timer the chrome client started under that same pair.
 */
package com.tencent.qqlive.module.jsapi.export;

public class ReportHelper {

    public static void reportInjectTime(String moment, String result, int progress) {
        ReportData reportData = new ReportData();
        reportData.setInjectSuccessMsg(moment, result, progress);
        reportData.reportDataToDT();
    }

    public static void reportSuccess(String moment, String result, String jsonMsg) {
        ReportData reportData = new ReportData();
        // end removes the key, so a second report for the same call gets 0 ms.
        reportData.setJsCallJavaSuccessMsg(moment, result, TimeRecorder.end(moment + jsonMsg), jsonMsg);
        reportData.reportDataToDT();
    }

    public static void reportInvokeFail(String moment, String errorMsg, String jsonMsg) {
        ReportData reportData = new ReportData();
        reportData.setJsCallJavaFailMsg(moment, errorMsg, TimeRecorder.end(moment + jsonMsg), jsonMsg);
        reportData.reportDataToDT();
    }
}
