package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

public class AccountNotReadyEvent extends Event {
    public AccountNotReadyEvent() {
        id = "AccountNotReadyEvent";
    }
}
