package com.lemon.faceu.sdk.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

public class StringUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static String nullToEmpty(String text) {
        return text == null ? "" : text;
    }

    public static int pxToDp(Context context, int px) {
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The device runs OpenGL ES 2 or later. */
    public static boolean supportsOpenGl(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static boolean mkdirs(String path) {
        if (isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Midnight of the given day, in local time, as milliseconds.
     */
    public static long toDayTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * True when this process is the one named mainProcessName, or, for an empty name, the one
     * named after the package.
     */
    public static boolean isMainProcess(Context context, String mainProcessName) {
        String expected = isEmpty(mainProcessName) ? context.getPackageName() : mainProcessName;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || am.getRunningAppProcesses() == null) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                return expected.equals(info.processName);
            }
        }
        return true;
    }

    /**
     * The decimal number in the text, or 0 when there is none.
     */
    public static int parseInt(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static long parseLong(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public static int toInt(String text, int defValue) {
        try {
            return Integer.parseInt(text.trim());
        } catch (RuntimeException e) {
            return defValue;
        }
    }

    /**
     * Calls release() directly: MediaMetadataRetriever is AutoCloseable only from API 29.
     */
    public static void releaseQuietly(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            // nothing more to free
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            // nothing left to do with a stream that fails to close
        }
    }

    /**
     * The text without white space, dashes and brackets (as typed in an account or phone number).
     */
    public static String normalize(String text) {
        return nullToEmpty(text).replaceAll("[\\s\\-()]", "");
    }

    public static boolean isListEmpty(java.util.List<?> list) {
        return list == null || list.isEmpty();
    }

    /**
     * The decimal number in the text, or 0 when there is none.
     */
    public static float parseFloat(String text) {
        try {
            return Float.parseFloat(text.trim());
        } catch (RuntimeException e) {
            return 0f;
        }
    }

    /** The angle brought into 0..359 (-90 gives 270, 450 gives 90). */
    public static int normalizeDegrees(int degrees) {
        return ((degrees % 360) + 360) % 360;
    }
}
