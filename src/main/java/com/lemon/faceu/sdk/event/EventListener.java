package com.lemon.faceu.sdk.event;

public abstract class EventListener {
    /**
     * Returns true when the event is consumed; later listeners then do not get it.
     */
    public abstract boolean onEvent(Event event);
}
