package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The beauty levels were reset.
 */
public class FilterResetEvent extends Event {
    public FilterResetEvent() {
        id = "FilterResetEvent";
    }
}
