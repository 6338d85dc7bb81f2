package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

/** Posted once the gallery screen is up. */
public class GalleryEnteredEvent extends Event {
    public GalleryEnteredEvent() {
        id = "GalleryEnteredEvent";
    }
}
