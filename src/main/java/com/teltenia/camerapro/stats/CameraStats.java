package com.teltenia.camerapro.stats;

import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a camera switch: the side now in use and what switched it.
 */
public class CameraStats {
    public static void logEvent(String camera, String source) {
        Map<String, String> params = new HashMap<>();
        params.put("camera", camera);
        params.put("source", source);
        EventReporter.report("switch_camera", params);
    }
}
