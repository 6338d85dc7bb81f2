// Stand-in for the face-detection engine's direction result: which way the face and phone point.
package com.lm.camerabase.detect;

/**
 * Stand-in for the face-detection engine's direction result: which way the face and phone point.
 */
public class DirectionInfo {
    public int direction;
    public int degrees;
}
