// Stand-in for the camera engine's photo callbacks.
package com.lm.fucamera.display;

/**
 * Stand-in for the camera engine's photo callbacks.
 */
public class PhotoCallbacks {
    public interface FrameReceiver {
        void onFrameReceived(CameraFrame frame);
    }
}
