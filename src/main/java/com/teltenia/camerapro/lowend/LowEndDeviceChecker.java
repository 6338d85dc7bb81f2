package com.teltenia.camerapro.lowend;

import android.app.ActivityManager;
import android.content.Context;

/**
 * Tells devices too weak for the heavier effects: the system's low-RAM flag, under 2 GB of memory
 * or fewer than four cores.
 */
public class LowEndDeviceChecker {
    static final long MIN_MEMORY = 2L * 1024 * 1024 * 1024;

    public static boolean isLowEndDevice(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return manager.isLowRamDevice() || info.totalMem < MIN_MEMORY
                || Runtime.getRuntime().availableProcessors() < 4;
    }
}
