// Stand-in for a captured camera frame: the picture as a bitmap.
package com.lm.fucamera.display;

import android.graphics.Bitmap;

/**
 * Stand-in for a captured camera frame: the picture as a bitmap.
 */
public class CameraFrame {
    private final Bitmap bitmap;

    public CameraFrame(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getWidth() {
        return bitmap.getWidth();
    }

    public int getHeight() {
        return bitmap.getHeight();
    }
}
