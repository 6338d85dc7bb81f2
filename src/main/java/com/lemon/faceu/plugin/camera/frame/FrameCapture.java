package com.lemon.faceu.plugin.camera.frame;

import android.graphics.Bitmap;

import com.lm.fucamera.display.CameraFrame;

/**
 * The one holder of the last captured picture on its way from the camera to the editor and the
 * share sheet: the original frame as taken, and the decorated picture once the editor made it.
 */
public class FrameCapture {
    private static final FrameCapture INSTANCE = new FrameCapture();

    private Bitmap originalBitmap;
    private Bitmap bitmap;

    public static FrameCapture getInstance() {
        return INSTANCE;
    }

    public synchronized void setFrame(CameraFrame frame) {
        originalBitmap = frame == null ? null : frame.getBitmap();
        bitmap = null;
    }

    public synchronized Bitmap getOriginalBitmap() {
        return originalBitmap;
    }

    /** The decorated picture, set by the editor. */
    public synchronized void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** The decorated picture if the editor made one, else the original. */
    public synchronized Bitmap getBitmap() {
        return bitmap != null ? bitmap : originalBitmap;
    }

    public synchronized void clear() {
        originalBitmap = null;
        bitmap = null;
    }
}
