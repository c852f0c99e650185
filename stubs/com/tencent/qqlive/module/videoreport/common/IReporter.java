// Stand-in for VideoReport's reporter hook (com.tencent.qqlive.module.videoreport.common.IReporter): VideoReport hands it every event.
package com.tencent.qqlive.module.videoreport.common;

public interface IReporter {
    void report(ReportEvent event);
}
