package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The style panel's choice changed: isOriginalStyle() is true while a style other than the original
 * (5000000) is active, which locks the makeup items.
 */
public class OriginalStyleEvent extends Event {
    private final boolean originalStyle;

    public OriginalStyleEvent(boolean originalStyle) {
        id = "OriginalStyleEvent";
        this.originalStyle = originalStyle;
    }

    public boolean isOriginalStyle() {
        return originalStyle;
    }
}
