// Stand-in for the Appsflyer report module: keeps what was reported.
package com.cybenia.module.datareport;

public class DataReportAppsflyer extends RecordedReports {
    private static DataReportAppsflyer instance;

    public static synchronized DataReportAppsflyer getInstance() {
        if (instance == null) {
            instance = new DataReportAppsflyer();
        }
        return instance;
    }
}
