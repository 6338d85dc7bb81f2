package com.lemon.faceu.common.launch;

import com.lemon.faceu.perf.TimeTracker;

/**
 * Launch sections, timed by the one TimeTracker.
 */
public class LaunchTrace {

    public static void begin(String section) {
        TimeTracker.getInstance().start(section);
    }

    public static void end(String section) {
        TimeTracker.getInstance().end(section);
    }
}
