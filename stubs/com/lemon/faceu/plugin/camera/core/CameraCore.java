// Stand-in for the camera engine's core: prepare() readies the engine before a screen that may
// return to the camera; there is no engine here, so it only records that it was asked.
package com.lemon.faceu.plugin.camera.core;

public class CameraCore {
    public static final CameraCore instance = new CameraCore();

    volatile boolean prepared;

    public void prepare() {
        prepared = true;
    }
}
