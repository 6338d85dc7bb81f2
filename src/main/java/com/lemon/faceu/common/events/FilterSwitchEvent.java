package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * A swipe switched the filter: its name, its tag (may be empty) and the side it came from
 * (FilterSwitchDirection).
 */
public class FilterSwitchEvent extends Event {
    public String filterName;
    public String filterTag;
    public String slideDirection;

    public FilterSwitchEvent(String filterName, String filterTag) {
        this(filterName, filterTag, null);
    }

    public FilterSwitchEvent(String filterName, String filterTag, String slideDirection) {
        id = "FilterSwitchEvent";
        this.filterName = filterName;
        this.filterTag = filterTag;
        this.slideDirection = slideDirection;
    }
}
