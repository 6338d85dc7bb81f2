// Stand-in for the camera device: remembers what it is told (facing, exposure, torch, flash, zoom)
// and reports a fixed upright angle.
package com.lm.camerabase.device;

import com.lm.fucamera.config.CameraConfig;

/**
 * Stand-in for the camera device: remembers what it is told (facing, exposure, torch, flash,
 * zoom) and reports a fixed upright angle.
 */
public class CameraDevice {
    public interface AngleListener {
        void onRotationChanged(int rotationAngle);
    }

    private final CameraConfig config = new CameraConfig();
    private AngleListener angleListener;
    public float exposure;
    public int exposureLevel;
    public boolean torchOn;
    public boolean flashOn;
    public float zoom = 1f;

    public CameraDevice(boolean front) {
        config.front = front;
    }

    public CameraConfig getCameraConfig() {
        return config;
    }

    public boolean isFront() {
        return config.front;
    }

    /** The phone's direction in quarter turns: 0, the phone held upright. */
    public int getDirection() {
        return 0;
    }

    public int getOrigDegrees() {
        return 0;
    }

    public void setAngleListener(AngleListener listener) {
        angleListener = listener;
        if (listener != null) {
            listener.onRotationChanged(0);
        }
    }

    public void setExposure(float offset, int level) {
        exposure = offset;
        exposureLevel = level;
    }

    public void setTorch(boolean on) {
        torchOn = on;
    }

    public void setFlash(boolean on) {
        flashOn = on;
    }

    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
}
