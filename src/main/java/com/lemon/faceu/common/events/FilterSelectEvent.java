package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * A beauty or makeup item was selected.
 */
public class FilterSelectEvent extends Event {
    public int filterId;
    public String filterName;

    public FilterSelectEvent() {
        id = "FilterSelectEvent";
    }
}
