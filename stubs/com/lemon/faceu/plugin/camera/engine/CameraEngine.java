// Stand-in for the camera engine's process-wide instance: the editor releases it to free the
// preview's memory; there is no engine here, so it only notes the release.
package com.lemon.faceu.plugin.camera.engine;

public class CameraEngine {
    private static final CameraEngine instance = new CameraEngine();
    private boolean released;

    public static CameraEngine getInstance() {
        return instance;
    }

    public void release() {
        released = true;
    }
}
