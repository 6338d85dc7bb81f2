// Stand-in for an event of the camera engine.
package com.lm.camerabase.event;

/**
 * Stand-in for an event of the camera engine.
 */
public class CameraEvent {
    public final String id;

    public CameraEvent(String id) {
        this.id = id;
    }
}
