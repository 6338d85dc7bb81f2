package com.lemon.faceu.common.media;

/**
 * Which watermark a recording carries and the sensor rotation it is drawn at.
 */
public class WatermarkConfig {
    public final String key;
    public final int rotation;

    public WatermarkConfig(String key, int rotation) {
        this.key = key;
        this.rotation = rotation;
    }
}
