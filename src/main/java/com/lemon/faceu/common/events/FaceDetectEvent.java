package com.lemon.faceu.common.events;

import android.graphics.Point;
import android.graphics.PointF;

import com.lemon.faceu.sdk.event.Event;

/**
 * The face detector found faces in a preview frame: their centres in frame pixels and the frame
 * size.
 */
public class FaceDetectEvent extends Event {
    public static final String ID = "FaceDetectEvent";

    public PointF[] facePoints;
    public Point frameSize = new Point();

    public FaceDetectEvent() {
        id = "FaceDetectEvent";
    }
}
