package com.lemon.faceu.monitor;

import android.content.Context;

import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports the monitor's timings as analytics events.
 */
public class MonitorReporter implements Monitor.Listener {

    public static MonitorReporter create(Context context) {
        return new MonitorReporter();
    }

    @Override
    public void onTiming(String name, long durationMs) {
        Map<String, String> params = new HashMap<>();
        params.put("duration", String.valueOf(durationMs));
        EventReporter.report(name, params);
    }
}
