// Stand-in for the camera engine core's frame request callback.
package com.lm.fucamera.display;

import android.graphics.Bitmap;

/**
 * Stand-in for the camera engine core's frame request callback.
 */
public class CameraCore {
    public interface FrameCallback {
        void onFail();

        void onFrame(Bitmap bitmap);
    }
}
