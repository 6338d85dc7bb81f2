// Stand-in for the encoder's events.
package com.lemon.faceu.openglfilter.codec;

import com.lemon.faceu.sdk.event.Event;

/**
 * Stand-in for the encoder's events.
 */
public class EncoderEvents {
    public enum StopReason {
        NORMAL, RE_RECODE
    }

    public static class EncoderStopEvent extends Event {
        public final StopReason stopReason;

        public EncoderStopEvent(StopReason stopReason) {
            this.id = "EncoderStopEvent";
            this.stopReason = stopReason;
        }
    }
}
