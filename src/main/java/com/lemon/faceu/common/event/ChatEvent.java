package com.lemon.faceu.common.event;

import com.lemon.faceu.sdk.event.Event;

public class ChatEvent extends Event {
    public ChatEvent() {
        id = "ChatEvent";
    }
}
