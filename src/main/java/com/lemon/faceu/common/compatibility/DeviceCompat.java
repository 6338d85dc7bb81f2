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

    /** What the device supports: high-quality capture (1) and its performance level (0 low .. 2 high). */
    public static final DeviceInfo info = new DeviceInfo();
    public static final DeviceInfo deviceInfo = info;

    public static class DeviceInfo {
        public int hqSupport = 1;
        public int performanceLevel = 1;
    }

    /** The hardware encoder crashed once; recording keeps off it afterwards. */
    public static final CodecConfig codecConfig = new CodecConfig();

    public static class CodecConfig {
        public boolean mediaCodecCrashed;
    }
}
