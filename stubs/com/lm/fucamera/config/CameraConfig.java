// Stand-in for the camera engine's open parameters.
package com.lm.fucamera.config;

/**
 * Stand-in for the camera engine's open parameters.
 */
public class CameraConfig {
    public int cropRatio;
    public boolean front = true;
}
