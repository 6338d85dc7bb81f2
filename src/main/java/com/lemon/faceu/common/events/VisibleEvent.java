package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The picture editor became visible.
 */
public class VisibleEvent extends Event {
    public VisibleEvent() {
        id = "VisibleEvent";
    }
}
