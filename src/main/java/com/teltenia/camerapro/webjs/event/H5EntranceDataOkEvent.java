package com.teltenia.camerapro.webjs.event;

import com.lemon.faceu.sdk.event.BaseEvent;

public class H5EntranceDataOkEvent extends BaseEvent {
    public H5EntranceDataOkEvent() {
        id = "H5EntranceDataOkEvent";
    }
}
