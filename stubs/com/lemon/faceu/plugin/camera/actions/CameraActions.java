// Stand-in for the camera plugin's focus and metering actions: the core remembers the point.
package com.lemon.faceu.plugin.camera.actions;

import android.graphics.Point;

import com.lm.fucamera.display.FuCameraCore;

/**
 * Stand-in for the camera plugin's focus and metering actions: the core remembers the point.
 */
public class CameraActions {
    public static final CameraActions sharedActions = new CameraActions();

    public void requestAutoFocus(FuCameraCore core, Point point, int viewWidth, int viewHeight) {
        if (core != null) {
            core.focusPoint = point;
        }
    }

    public void requestMetering(FuCameraCore core, Point point, int viewWidth, int viewHeight) {
        if (core != null) {
            core.meteringPoint = point;
        }
    }
}
