package com.teltenia.camerapro.report.action;

import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports which editing tool was used, and on which kind of media.
 */
public class ActionTracker {
    public enum MediaKind {
        PIC, VIDEO, ALBUM_PIC_AND_VIDEO
    }

    public static void report(String action, MediaKind kind) {
        Map<String, String> params = new HashMap<>();
        params.put("action", action);
        params.put("media", kind.name().toLowerCase());
        EventReporter.report("decorate_action", params);
    }
}
