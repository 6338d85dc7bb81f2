package com.lemon.faceu.common.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {
    /**
     * The bitmap scaled to width x height (filtered when asked); with recycle the source is freed
     * once a new bitmap was made.
     */
    public static Bitmap scaleBitmap(Bitmap source, boolean filter, boolean recycle, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, filter);
        if (recycle && scaled != source) {
            source.recycle();
        }
        return scaled;
    }
}
