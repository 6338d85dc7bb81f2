// Stand-in for a listener on the camera engine's event bus.
package com.lm.camerabase.event;

/**
 * Stand-in for a listener on the camera engine's event bus.
 */
public interface CameraEventListener {
    boolean onEvent(CameraEvent event);
}
