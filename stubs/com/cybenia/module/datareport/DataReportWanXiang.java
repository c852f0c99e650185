// Stand-in for the WanXiang report module: keeps what was reported.
package com.cybenia.module.datareport;

public class DataReportWanXiang extends RecordedReports {
    private static DataReportWanXiang instance;

    public static synchronized DataReportWanXiang getInstance() {
        if (instance == null) {
            instance = new DataReportWanXiang();
        }
        return instance;
    }
}
