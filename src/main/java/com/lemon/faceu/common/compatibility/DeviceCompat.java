package com.lemon.faceu.common.compatibility;

import android.os.Build;

import com.lemon.faceu.sdk.utils.Logger;

/**
 * What this device is, read once at start.
 */
public class DeviceCompat {
    static String deviceModel;

    public static void init() {
        deviceModel = Build.MANUFACTURER + " " + Build.MODEL;
        Logger.i("DeviceCompat", "device %s, sdk %d", deviceModel, Build.VERSION.SDK_INT);
    }

    /** Which video recorder this device uses; switched to FFmpeg after the software one fails. */
    public static final RecorderCompat recorderCompat = new RecorderCompat();

    public static class RecorderCompat {
        public boolean useFfmpeg = false;
    }
}
