package com.lemon.faceu.common.util;

import android.os.SystemClock;

/**
 * Drops repeated taps: a tap within the interval after the last accepted one is "fast".
 */
public class ClickUtils {
    private static long lastClick;

    public static synchronized boolean isFastClick(long intervalMs) {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < intervalMs) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
