package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The main screen is created: work held back from the start may run now.
 */
public class DelayedInitEvent extends Event {
    public DelayedInitEvent() {
        id = "DelayedInitEvent";
    }
}
