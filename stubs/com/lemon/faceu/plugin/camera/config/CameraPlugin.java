// Stand-in for the camera engine plugin's settings and capture records: the picture definition it
// is asked for, the size and timing of the last capture, and its super-eye switch (off).
package com.lemon.faceu.plugin.camera.config;

/**
 * Stand-in for the camera engine plugin's settings and capture records: the picture definition
 * it is asked for, the size and timing of the last capture, and its super-eye switch (off).
 */
public class CameraPlugin {
    static int definition;
    public static int pictureWidth;
    public static int pictureHeight;
    public static boolean lastSnapshot;
    public static long lastDuration;
    public static int lastMode;

    public static void setDefinition(int which) {
        definition = which;
    }

    public static boolean isDefinitionFixed() {
        return false;
    }

    public static boolean isDefinitionForced() {
        return false;
    }

    public static boolean isDefinitionPending() {
        return false;
    }

    public static void recordPictureSize(int width, int height) {
        pictureWidth = width;
        pictureHeight = height;
    }

    public static void recordCaptureStats(boolean snapshot, long duration, int mode) {
        lastSnapshot = snapshot;
        lastDuration = duration;
        lastMode = mode;
    }

    public static boolean isSuperEyeOpen() {
        return false;
    }
}
