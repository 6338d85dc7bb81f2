package com.lemon.faceu.common.event;

import com.lemon.faceu.sdk.event.Event;

/**
 * A filter item was tapped.
 */
public class FilterClickEvent extends Event {
    public FilterClickEvent() {
        id = "FilterClickEvent";
    }
}
