package com.lemon.faceu.common.launch;

public class LaunchTimestamps {
    public static long loadingCreateTime;
    public static long goToMainTime;
}
