package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The composition guide lines were switched on or off.
 */
public class GuideLineEvent extends Event {
    public boolean show;

    public GuideLineEvent(boolean show) {
        id = "GuideLineEvent";
        this.show = show;
    }
}
