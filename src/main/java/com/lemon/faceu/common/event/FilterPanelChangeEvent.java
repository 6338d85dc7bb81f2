package com.lemon.faceu.common.event;

import com.lemon.faceu.sdk.event.Event;

/**
 * The style panel's selection moved: group, style name, direction and the panel's title.
 */
public class FilterPanelChangeEvent extends Event {
    public static final String DIRECTION_FORWARD = "forward";
    public static final String DIRECTION_BACKWARD = "backward";

    public long groupId;
    public String filterName;
    public String direction;
    public String panelName;

    public FilterPanelChangeEvent() {
        id = "FilterPanelChangeEvent";
    }
}
