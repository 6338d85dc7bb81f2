package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The filter changed in a panel: name (from), the group, the direction and the panel's title.
 */
public class LooksChangeEvent extends Event {
    public static final String ACTION_FORWARD = "forward";
    public static final String ACTION_BACKWARD = "backward";

    public long groupId;
    public String from;
    public String action;
    public String typeName;

    public LooksChangeEvent() {
        id = "LooksChangeEvent";
    }
}
