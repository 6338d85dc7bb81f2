package com.lemon.faceu.common.event;

import com.lemon.faceu.sdk.event.Event;

/**
 * A filter was applied (id and name); fromSlide when it came through the panel's navigator.
 */
public class FilterChangeEvent extends Event {
    public int filterId;
    public String filterName;
    public boolean fromSlide;

    public FilterChangeEvent() {
        id = "FilterChangeEvent";
    }

    public FilterChangeEvent(boolean fromSlide) {
        this();
        this.fromSlide = fromSlide;
    }
}
