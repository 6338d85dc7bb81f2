package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * Posted when the FFmpeg recorder has finished writing its file.
 */
public class EncodeCompletedEvent extends Event {
    public static final String ID = "FFmpegEncodeCompletedEvent";

    public String filePath;

    public EncodeCompletedEvent(String filePath) {
        this.id = ID;
        this.filePath = filePath;
    }
}
