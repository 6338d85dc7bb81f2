// Stand-in for what the opened camera supports.
package com.lm.fucamera.info;

/**
 * Stand-in for what the opened camera supports.
 */
public class CameraInfo {
    public boolean videoCaptureSupported = true;
    public boolean videoCaptureEnabled = true;
    public boolean hqPictureSupported = true;
}
