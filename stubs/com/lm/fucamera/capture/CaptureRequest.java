// Stand-in for a capture request to the camera engine: mode (1 = high quality), optional resize
// hook, the receiver of the frame and the capture-animation listeners.
package com.lm.fucamera.capture;

import com.lm.fucamera.display.CaptureAnim;
import com.lm.fucamera.display.PhotoCallbacks;
import com.lm.fucamera.display.PicResizeProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a capture request to the camera engine: mode (1 = high quality), optional resize
 * hook, the receiver of the frame and the capture-animation listeners.
 */
public class CaptureRequest {
    private final int mode;
    private final PicResizeProvider resizeProvider;
    private final PhotoCallbacks.FrameReceiver receiver;
    private final List<CaptureAnim.CaptureAnimListener> animListeners = new ArrayList<>();

    public CaptureRequest(int mode, PicResizeProvider resizeProvider, PhotoCallbacks.FrameReceiver receiver) {
        this.mode = mode;
        this.resizeProvider = resizeProvider;
        this.receiver = receiver;
    }

    public int getMode() {
        return mode;
    }

    public PicResizeProvider getResizeProvider() {
        return resizeProvider;
    }

    public PhotoCallbacks.FrameReceiver getFrameReceiver() {
        return receiver;
    }

    public List<CaptureAnim.CaptureAnimListener> getAnimListeners() {
        return animListeners;
    }
}
