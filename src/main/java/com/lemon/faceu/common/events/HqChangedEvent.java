package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The high-quality capture switch changed.
 */
public class HqChangedEvent extends Event {
    public HqChangedEvent() {
        id = "HqChangedEvent";
    }
}
