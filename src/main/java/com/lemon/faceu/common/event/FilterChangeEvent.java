package com.lemon.faceu.common.event;

import com.lemon.faceu.common.events.FilterSwitchEvent;

/**
 * A filter was applied (id and name); fromSlide when it came through the panel's navigator. The
 * camera shows its name as a switch (no tag, no slide side).
 */
public class FilterChangeEvent extends FilterSwitchEvent {
    public int filterId;
    public boolean fromSlide;

    public FilterChangeEvent() {
        super(null, null);
        id = "FilterChangeEvent";
    }

    public FilterChangeEvent(boolean fromSlide) {
        this();
        this.fromSlide = fromSlide;
    }
}
