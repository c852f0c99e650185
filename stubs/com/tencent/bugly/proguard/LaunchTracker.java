// Stand-in for Tencent Bugly's internal launch tracker (com.tencent.bugly.proguard.LaunchTracker).
package com.tencent.bugly.proguard;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Records the launch start, tags and named spans with their times (SystemClock.uptimeMillis),
 * and logs the launch when it is reported.
 */
public final class LaunchTracker {

    private static final LaunchTracker INSTANCE = new LaunchTracker();

    public final List<String> tags = new ArrayList<>();
    public final Spans spans = new Spans();
    public long launchStart = -1;
    public long fullLaunchCost = -1;

    public static LaunchTracker getInstance() {
        return INSTANCE;
    }

    /** Marks the start of the launch; spans from the launch and the full launch count from here. */
    public synchronized void markLaunchStart() {
        launchStart = SystemClock.uptimeMillis();
    }

    public synchronized void endSpanFromLaunch(String name) {
        if (launchStart < 0) {
            return;
        }
        Span span = new Span(name, null, launchStart);
        span.end = SystemClock.uptimeMillis();
        spans.all.put(name, span);
    }

    public synchronized void reportAppFullLaunch() {
        if (launchStart < 0) {
            return;
        }
        fullLaunchCost = SystemClock.uptimeMillis() - launchStart;
        StringBuilder report = new StringBuilder("full launch ").append(fullLaunchCost).append(" ms, tags ")
                .append(tags);
        for (Span span : spans.all.values()) {
            report.append(", ").append(span.name).append(' ').append(span.cost()).append(" ms");
        }
        Log.i("LaunchTracker", report.toString());
    }

    public static final class Span {
        public final String name;
        public final String parent;
        public final long start;
        public long end = -1;

        Span(String name, String parent, long start) {
            this.name = name;
            this.parent = parent;
            this.start = start;
        }

        /** Milliseconds from start to end, or -1 while the span is open. */
        public long cost() {
            return end < 0 ? -1 : end - start;
        }
    }

    public static final class Spans {
        public final Map<String, Span> all = new LinkedHashMap<>();

        public void start(String name, String parent) {
            synchronized (INSTANCE) {
                all.put(name, new Span(name, parent, SystemClock.uptimeMillis()));
            }
        }

        public void end(String name) {
            synchronized (INSTANCE) {
                Span span = all.get(name);
                if (span != null && span.end < 0) {
                    span.end = SystemClock.uptimeMillis();
                }
            }
        }
    }
}
