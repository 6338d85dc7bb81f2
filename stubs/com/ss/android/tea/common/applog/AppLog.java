// Stand-in for the analytics SDK's app log: keeps the resumed state and the events it is given,
// sends nothing.
package com.ss.android.tea.common.applog;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppLog {
    private static boolean resumed;
    private static final List<Map<String, Object>> events = new ArrayList<>();

    public interface ConfigUpdateListener {
        void onConfigUpdate();
    }

    public static synchronized void onResume(Context context) {
        resumed = true;
    }

    public static synchronized void onPause(Context context) {
        resumed = false;
    }

    public static synchronized void onEvent(String name, Map<String, ?> params) {
        Map<String, Object> event = new HashMap<>();
        if (params != null) {
            event.putAll(params);
        }
        event.put("event", name);
        events.add(event);
    }

    public static synchronized List<Map<String, Object>> getEvents() {
        return new ArrayList<>(events);
    }

    /**
     * The stand-in has no remote config; it tells the listener its config is ready at once.
     */
    public static void setConfigUpdateListener(ConfigUpdateListener listener) {
        listener.onConfigUpdate();
    }
}
