package com.lemon.faceu.common.graphics;

public class GraphicsUtils {

    /**
     * The colour a fraction (0..1) of the way from one ARGB colour to another, channel by channel.
     */
    public static int evaluateColor(float fraction, int from, int to) {
        int color = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            int a = (from >>> shift) & 0xff;
            int b = (to >>> shift) & 0xff;
            color |= (a + Math.round((b - a) * fraction)) << shift;
        }
        return color;
    }
}
