// Stand-in for VideoReport's end-of-exposure report policy (com.tencent.qqlive.module.videoreport.constants).
package com.tencent.qqlive.module.videoreport.constants;

public enum EndExposurePolicy {
    REPORT_NONE
}
