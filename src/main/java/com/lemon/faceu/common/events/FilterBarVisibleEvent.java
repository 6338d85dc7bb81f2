package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * An effect panel opened or closed; barHeight is its height above the bottom.
 */
public class FilterBarVisibleEvent extends Event {
    public boolean visible;
    public int barHeight;

    public FilterBarVisibleEvent() {
        id = "FilterBarVisibleEvent";
    }
}
