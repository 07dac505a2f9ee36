package com.renmera.log.utils;

import android.os.SystemClock;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Named timers for durations reported in logs.
 */
public class DurationRecorder {

    private static final Map<String, Long> startTimes = new ConcurrentHashMap<>();

    /**
     * Starts (or restarts) the timer of key.
     */
    public static void start(String key) {
        startTimes.put(key, SystemClock.elapsedRealtime());
    }

    /**
     * Milliseconds since start(key), and ends that timer; 0 if it was not started.
     */
    public static long stop(String key) {
        Long startTime = startTimes.remove(key);
        return startTime == null ? 0 : SystemClock.elapsedRealtime() - startTime;
    }
}
