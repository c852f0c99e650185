// Stand-in for Tencent Bugly's launch-monitor API (com.tencent.bugly.launch.AppLaunch).
package com.tencent.bugly.launch;

import android.content.Context;

public interface AppLaunch {
    void addTag(String tag);

    void endSpanFromLaunch(String name);

    void install(Context context);

    void reportAppFullLaunch();

    void spanEnd(String name);

    void spanStart(String name, String parent);
}
