package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The multi-grid shot changed: updateType 2 is a cell added; needRefresh asks the views to redraw
 * it.
 */
public class GridUpdateEvent extends Event {
    public int updateType;
    public boolean needRefresh;

    public GridUpdateEvent() {
        id = "GridUpdateEvent";
    }
}
