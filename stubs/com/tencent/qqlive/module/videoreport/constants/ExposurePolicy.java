// Stand-in for VideoReport's exposure report policy (com.tencent.qqlive.module.videoreport.constants).
package com.tencent.qqlive.module.videoreport.constants;

public enum ExposurePolicy {
    REPORT_FIRST
}
