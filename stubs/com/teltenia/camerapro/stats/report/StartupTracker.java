// Stand-in for the analytics SDK's start-up tracer: notes when the main screen was created.
package com.teltenia.camerapro.stats.report;

public class StartupTracker {
    public static long mainCreateTime;

    public static void trackMainCreate() {
        mainCreateTime = System.currentTimeMillis();
    }
}
