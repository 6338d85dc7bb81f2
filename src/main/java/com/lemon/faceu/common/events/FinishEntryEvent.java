package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The main screen opened from an entry screen, which closes on this.
 */
public class FinishEntryEvent extends Event {
    public FinishEntryEvent() {
        id = "FinishEntryEvent";
    }
}
