// Stand-in for VideoReport's click report policy (com.tencent.qqlive.module.videoreport.constants).
package com.tencent.qqlive.module.videoreport.constants;

public enum ClickPolicy {
    REPORT_ALL
}
