package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The user touched the camera preview.
 */
public class TouchEvent extends Event {
    public TouchEvent() {
        id = "TouchEvent";
    }
}
