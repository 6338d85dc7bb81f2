package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * A panel button was used: sourceId the sender (2 effect panels), action 11 a panel opened (other
 * buttons hide), 10 a panel closed (buttons show again).
 */
public class EffectOrFilterBtnClickEvent extends Event {
    public int sourceId;
    public int action;

    public EffectOrFilterBtnClickEvent(int sourceId, int action) {
        id = "EffectOrFilterBtnClickEvent";
        this.sourceId = sourceId;
        this.action = action;
    }
}
