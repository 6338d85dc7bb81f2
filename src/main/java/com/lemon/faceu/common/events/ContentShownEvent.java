package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/**
 * The camera's settings strip opened; the camera screen lays its exposure bar out again.
 */
public class ContentShownEvent extends Event {
    public ContentShownEvent() {
        id = "SettingContentShowTriggerEvent";
    }
}
