// Stand-in for the camera engine core: makes its own picture (a gradient with a round "face")
// instead of reading a sensor, runs the attached recorder, and remembers focus requests.
package com.lm.fucamera.display;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Shader;

import com.lemon.faceu.plugin.camera.record.RecorderWrapper;
import com.lm.camerabase.device.CameraDevice;
import com.lm.fucamera.info.CameraInfo;

/**
 * Stand-in for the camera engine core: makes its own picture (a gradient with a round "face")
 * instead of reading a sensor, runs the attached recorder, and remembers focus requests.
 */
public class FuCameraCore {
    public static class BeautyProcessor {
        public boolean acneSpotEnabled;

        public void setAcneSpotEnabled(boolean enabled) {
            acneSpotEnabled = enabled;
        }
    }

    private final CameraDevice camera;
    private final CameraInfo cameraInfo = new CameraInfo();
    private final BeautyProcessor beautyProcessor = new BeautyProcessor();
    private final Point surfaceSize = new Point(720, 1280);
    private RecorderWrapper recorder;
    public Point focusPoint;
    public Point meteringPoint;

    public FuCameraCore(CameraDevice camera) {
        this.camera = camera;
    }

    public CameraDevice getCamera() {
        return camera;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    public Point getSurfaceSize() {
        return new Point(surfaceSize);
    }

    public void setSurfaceSize(int width, int height) {
        if (width > 0 && height > 0) {
            surfaceSize.set(width, height);
        }
    }

    public void setRecorder(RecorderWrapper recorder) {
        this.recorder = recorder;
        recorder.start();
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void stopRecord() {
        RecorderWrapper running = recorder;
        recorder = null;
        if (running != null) {
            running.stop();
        }
    }

    public void restartPreview() {
    }

    /** False shows the picture without the effects (hold-to-compare). */
    public boolean effectsEnabled = true;

    public void setEffectsEnabled(boolean enabled) {
        effectsEnabled = enabled;
    }

    public BeautyProcessor getBeautyProcessor() {
        return beautyProcessor;
    }

    public void requestFrame(CameraCore.FrameCallback callback) {
        callback.onFrame(makePicture());
    }

    public void startAutoFocus(int delayMs) {
        focusPoint = new Point(surfaceSize.x / 2, surfaceSize.y / 2);
    }

    /** The picture the camera "sees", at the surface size (at most 720 wide). */
    public Bitmap makePicture() {
        int w = Math.min(surfaceSize.x, 720);
        int h = Math.max(1, surfaceSize.y * w / surfaceSize.x);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int top = camera.isFront() ? Color.rgb(70, 110, 160) : Color.rgb(60, 130, 90);
        paint.setShader(new LinearGradient(0, 0, 0, h, top, Color.rgb(30, 30, 40), Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, paint);
        paint.setShader(null);
        paint.setColor(Color.rgb(240, 200, 170));
        canvas.drawCircle(w / 2f, h * 0.4f, w * 0.22f, paint);
        return bitmap;
    }
}
