/*
 * Announces on the event bus, under a fixed id, that entrance data is ready.
 */
package com.teltenia.camerapro.webjs.event;

import com.lemon.faceu.sdk.event.Event;

public class H5EntranceDataOkEvent extends Event {
    public H5EntranceDataOkEvent() {
        id = "H5EntranceDataOkEvent";
    }
}
