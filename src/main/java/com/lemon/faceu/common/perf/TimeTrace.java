package com.lemon.faceu.common.perf;

import com.lemon.faceu.perf.TimeTracker;

/**
 * Screen-building sections, timed by the one TimeTracker.
 */
public class TimeTrace {

    public static void begin(String section) {
        TimeTracker.getInstance().start(section);
    }

    public static void end(String section) {
        TimeTracker.getInstance().end(section);
    }
}
