package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * A newer version is on offer; upgradeContent is the server's upgrade block as JSON text.
 */
public class UpdateResultEvent extends Event {
    public String upgradeContent;

    public UpdateResultEvent(String upgradeContent) {
        id = "UpdateResultEvent";
        this.upgradeContent = upgradeContent;
    }
}
