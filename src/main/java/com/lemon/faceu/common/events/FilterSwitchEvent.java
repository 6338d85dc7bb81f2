package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * A filter or style was switched: its heading and name, and the side the switch came from.
 */
public class FilterSwitchEvent extends Event {
    public String filterName;
    public String filterTag;
    public String slideDirection;

    public FilterSwitchEvent(String filterName, String filterTag) {
        id = "FilterSwitchEvent";
        this.filterName = filterName;
        this.filterTag = filterTag;
    }
}
