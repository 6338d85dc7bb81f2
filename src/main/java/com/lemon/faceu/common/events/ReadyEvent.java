package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The camera screen is up and showing the preview.
 */
public class ReadyEvent extends Event {
    public ReadyEvent() {
        id = "ReadyEvent";
    }
}
