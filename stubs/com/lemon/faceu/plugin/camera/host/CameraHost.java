// Stand-in for the camera plugin's entry: takes a picture from the session's core (the frame is
// delivered on the main thread, then the capture animation's callbacks run on a thread of their
// own), passes focus requests on.
package com.lemon.faceu.plugin.camera.host;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.lm.camerabase.event.CameraEvent;
import com.lm.camerabase.event.CameraEventBus;
import com.lm.fucamera.capture.CaptureRequest;
import com.lm.fucamera.display.CameraFrame;
import com.lm.fucamera.display.CameraSession;
import com.lm.fucamera.display.CaptureAnim;
import com.lm.fucamera.display.FuCameraCore;
import com.lm.fucamera.event.CameraEvents;
import com.lm.fucamera.info.CameraInfo;

/**
 * Stand-in for the camera plugin's entry: takes a picture from the session's core (the frame is
 * delivered on the main thread, then the capture animation's callbacks run on a thread of their
 * own), passes focus requests on.
 */
public class CameraHost {
    public static final CameraHost INSTANCE = new CameraHost();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int captureMode;

    public void takePicture(final CameraSession session, final CaptureRequest request) {
        captureMode = request.getMode();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                FuCameraCore core = session.getFuCameraCore();
                Bitmap picture = core == null ? null : core.makePicture();
                request.getFrameReceiver().onFrameReceived(picture == null ? null : new CameraFrame(picture));
                CameraEventBus.getInstance().post(new CameraEvent(CameraEvents.ID));
                Thread animation = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        for (CaptureAnim.CaptureAnimListener l : request.getAnimListeners()) {
                            l.onAnimationStart();
                            l.onAnimationProgress(1f);
                            l.onAnimationEnd();
                        }
                    }
                }, "CaptureAnimation");
                animation.setDaemon(true);
                animation.start();
            }
        });
    }

    public void requestFocus(CameraSession session, Point point, int viewWidth, int viewHeight) {
        if (session != null && session.getFuCameraCore() != null) {
            session.getFuCameraCore().focusPoint = point;
        }
    }

    public CameraInfo getCameraInfo(CameraSession session) {
        return session == null || session.getFuCameraCore() == null ? null
                : session.getFuCameraCore().getCameraInfo();
    }

    public void onRecordCanceled(CameraSession session) {
        if (session != null && session.getFuCameraCore() != null) {
            session.getFuCameraCore().stopRecord();
        }
    }

    public int getCaptureMode(CameraSession session) {
        return captureMode;
    }
}
