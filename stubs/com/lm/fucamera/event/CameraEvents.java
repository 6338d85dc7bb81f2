// Stand-in for the camera engine's event ids.
package com.lm.fucamera.event;

/**
 * Stand-in for the camera engine's event ids.
 */
public class CameraEvents {
    /** Posted when a capture has finished with the camera. */
    public static final String ID = "CameraCaptureEvent";
}
