package com.lemon.faceu.common.launch;

public class LaunchTimestamps {
    public static long loadingCreateTime;
    public static long goToMainTime;
    public static long mainCreateTime;
    public static long mainResumeTime;
    public static long cameraStartTime;
}
