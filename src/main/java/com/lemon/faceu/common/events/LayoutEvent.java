package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The camera screen laid its preview out again: full screen or a framed ratio.
 */
public class LayoutEvent extends Event {
    public boolean isFullScreen;

    public LayoutEvent() {
        id = "LayoutEvent";
    }
}
