// Stand-in for the codec's events: a crash of the hardware encoder with its settings.
package com.lemon.faceu.openglfilter.codec;

import com.lemon.faceu.sdk.event.Event;

/**
 * Stand-in for the codec's events: a crash of the hardware encoder with its settings.
 */
public class CodecEvents {
    public static class CrashEvent extends Event {
        public int w;
        public int h;
        public int colorFormat;
        public int bitRate;
        public int frameRate;

        public CrashEvent() {
            this.id = "MediaCodecCrashEvent";
        }
    }
}
