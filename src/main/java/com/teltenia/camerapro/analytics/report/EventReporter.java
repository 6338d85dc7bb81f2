package com.teltenia.camerapro.analytics.report;

import com.lemon.faceu.sdk.utils.Logger;
import com.ss.android.tea.common.applog.AppLog;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's one analytics reporter: every event goes to the analytics log with its parameters
 * and the channels it is meant for.
 */
public class EventReporter {
    static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public static void report(String event, AnalyticsChannel... channels) {
        report(event, (Map<String, ?>) null, channels);
    }

    public static void report(String event, Map<String, ?> params, AnalyticsChannel... channels) {
        Logger.i("EventReporter", "%s %s %s", event, params, Arrays.toString(channels));
        AppLog.onEvent(event, params);
    }

    /** The JSON object's top-level members as the event's parameters. */
    public static void report(String event, JSONObject params, AnalyticsChannel... channels) {
        Map<String, Object> map = new HashMap<>();
        if (params != null) {
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, params.opt(key));
            }
        }
        report(event, map, channels);
    }

    public void onDestroy() {
        Logger.i("EventReporter", "reporter released");
    }
}
