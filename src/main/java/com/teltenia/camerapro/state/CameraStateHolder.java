package com.teltenia.camerapro.state;

/**
 * Whether the camera screen holds the camera (resumed with the preview open).
 */
public class CameraStateHolder {
    private static volatile boolean cameraActive;

    public static void setCameraActive(boolean active) {
        cameraActive = active;
    }
}
