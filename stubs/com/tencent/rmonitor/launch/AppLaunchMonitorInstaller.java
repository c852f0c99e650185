// Stand-in for Tencent RMonitor's launch-monitor installer (com.tencent.rmonitor.launch.AppLaunchMonitorInstaller).
package com.tencent.rmonitor.launch;

import android.content.Context;

import com.tencent.bugly.proguard.LaunchTracker;

public final class AppLaunchMonitorInstaller {
    private AppLaunchMonitorInstaller() {
    }

    /** Starts the launch clock of the shared tracker. */
    public static void install(Context context) {
        LaunchTracker.getInstance().markLaunchStart();
    }
}
