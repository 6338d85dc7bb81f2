package com.lemon.faceu.perf;

import com.lemon.faceu.sdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Measures named durations and logs each when it ends.
 */
public class TimeTracker {
    static final TimeTracker instance = new TimeTracker();

    final Map<String, Long> starts = new HashMap<>();

    public static TimeTracker getInstance() {
        return instance;
    }

    public synchronized void start(String name) {
        starts.put(name, System.currentTimeMillis());
    }

    public synchronized void end(String name) {
        Long start = starts.remove(name);
        if (start != null) {
            Logger.i("TimeTracker", "%s: %d ms", name, System.currentTimeMillis() - start);
        }
    }
}
