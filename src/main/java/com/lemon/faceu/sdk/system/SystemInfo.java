package com.lemon.faceu.sdk.system;

/**
 * Facts about the device the app runs on.
 */
public class SystemInfo {
    public static int getCpuCoreCount() {
        return Runtime.getRuntime().availableProcessors();
    }
}
