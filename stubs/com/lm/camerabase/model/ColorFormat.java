// Stand-in for the camera engine's frame format: which crop ratio the preview frames have.
package com.lm.camerabase.model;

/**
 * Stand-in for the camera engine's frame format: which crop ratio the preview frames have.
 */
public enum ColorFormat {
    FULL, THREE_FOUR, SQUARE, ROUND;

    public static ColorFormat fromValue(int value) {
        ColorFormat[] all = values();
        return value >= 0 && value < all.length ? all[value] : FULL;
    }
}
