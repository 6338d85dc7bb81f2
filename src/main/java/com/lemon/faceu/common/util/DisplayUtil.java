package com.lemon.faceu.common.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DisplayUtil {
    /** Top margin of the camera preview (px), which screens lay their bars out under. */
    public static int statusBarOffset;
    /** The screen in dp and its density, as the main screen measured them. */
    public static int screenWidthDp;
    public static int screenHeightDp;
    public static float density = 1f;

    /** The effect the camera screen shows now (some reports differ by it). */
    static long currentEffect;

    public static void recordEffect(long effectId) {
        currentEffect = effectId;
    }

    public static long getMode() {
        return currentEffect;
    }

    public static void setStatusBarOffset(int offset) {
        statusBarOffset = offset;
    }

    private static long effectId;

    /**
     * Keeps the id of the effect in use now.
     */
    public static void putEffectId(long id) {
        effectId = id;
    }

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * The height of the activity's window (the screen less what the system bars take).
     */
    public static int getWindowWidth(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.width() > 0 ? frame.width() : getScreenWidth();
    }

    public static int getWindowHeight(Activity activity) {
        Rect frame = new Rect();
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        return frame.height() > 0 ? frame.height() : getDisplayHeight(activity);
    }

    public static int getDisplayHeight(Activity activity) {
        return activity.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The drawable drawn at its own size (1x1 when it has none) into a new bitmap; a bitmap
     * drawable gives its own bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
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

    /**
     * A file-name-safe key for a URL or path: the hex MD5 of its text.
     */
    public static String toCacheKey(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }

    /** True for a picture file that can be set as the wallpaper (not a video, not missing). */
    public static boolean isSupportedPath(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        android.graphics.BitmapFactory.Options options = new android.graphics.BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        android.graphics.BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }
}
