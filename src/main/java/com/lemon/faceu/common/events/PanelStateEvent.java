package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * A panel finished opening or closing.
 */
public class PanelStateEvent extends Event {
    public static final String ID = "PanelStateEvent";

    public PanelStateEvent() {
        id = ID;
    }
}
