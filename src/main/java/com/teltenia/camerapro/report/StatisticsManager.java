package com.teltenia.camerapro.report;

import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports recorder failures with the video size and the stage that failed.
 */
public class StatisticsManager {
    public static final StatisticsManager instance = new StatisticsManager();

    public void reportRecorderError(int width, int height, String stage, String errorType, String message) {
        Map<String, String> params = new HashMap<>();
        params.put("size", width + "x" + height);
        params.put("stage", stage);
        params.put("error", errorType);
        params.put("message", String.valueOf(message));
        EventReporter.report("recorder_error", params, AnalyticsChannel.TOUTIAO);
    }
}
