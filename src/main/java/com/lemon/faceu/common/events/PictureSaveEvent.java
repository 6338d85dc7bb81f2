package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The editor started saving a picture (status -1).
 */
public class PictureSaveEvent extends Event {
    public int status;
    public boolean fromMultiCamera;
    public long createTime;

    public PictureSaveEvent() {
        id = "PictureSaveEvent";
    }
}
