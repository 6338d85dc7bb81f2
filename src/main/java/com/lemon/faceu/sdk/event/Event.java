package com.lemon.faceu.sdk.event;

/**
 * An event on the bus; listeners are registered under its id.
 */
public class Event {
    public String id;

    public String getId() {
        return id;
    }
}
