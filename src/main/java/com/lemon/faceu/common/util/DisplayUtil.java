package com.lemon.faceu.common.util;

import android.content.res.Resources;
import android.os.SystemClock;

public class DisplayUtil {

    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Milliseconds since boot, for measuring durations on screen.
     */
    public static long currentTick() {
        return SystemClock.uptimeMillis();
    }

    public static long currentTimeMillis() {
        return System.currentTimeMillis();
    }
}
