// Stand-in for VideoReport's host hook (com.tencent.qqlive.module.videoreport.dtreport): supplies the public parameters added to every event.
package com.tencent.qqlive.module.videoreport.dtreport;

import java.util.Map;

public interface IDTParamProvider {
    Map<String, ?> getPublicParams();
}
