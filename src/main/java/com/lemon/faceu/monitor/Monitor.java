package com.lemon.faceu.monitor;

import java.util.HashMap;
import java.util.Map;

/**
 * Times named stages of the app and hands each duration to its listener.
 */
public class Monitor {
    public interface Listener {
        void onTiming(String name, long durationMs);
    }

    static final Monitor instance = new Monitor();

    final Map<String, Long> starts = new HashMap<>();
    Listener listener;

    public static Monitor getInstance() {
        return instance;
    }

    public synchronized void setListener(Listener listener) {
        this.listener = listener;
    }

    public synchronized void startTiming(String name) {
        starts.put(name, System.currentTimeMillis());
    }

    public synchronized void stopTiming(String name) {
        Long start = starts.remove(name);
        if (start != null && listener != null) {
            listener.onTiming(name, System.currentTimeMillis() - start);
        }
    }
}
