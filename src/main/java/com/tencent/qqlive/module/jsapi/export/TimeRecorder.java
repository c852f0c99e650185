/*
 * Measures elapsed milliseconds per key with elapsedRealtime, which wall-clock changes do not
 * affect; start records a time and end removes it and returns the difference.
 */
package com.tencent.qqlive.module.jsapi.export;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TimeRecorder {

    private static final Map<String, Long> sStartTimes = new ConcurrentHashMap<>();

    public static void start(String key) {
        // Restarting a key overwrites its start, so identical concurrent keys share one slot.
        sStartTimes.put(key, SystemClock.elapsedRealtime());
    }

    /** Milliseconds since start(key), 0 when it was not started. */
    public static long end(String key) {
        Long start = sStartTimes.remove(key);
        return start == null ? 0 : SystemClock.elapsedRealtime() - start;
    }
}
