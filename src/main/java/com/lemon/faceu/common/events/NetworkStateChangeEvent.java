package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

public class NetworkStateChangeEvent extends Event {
    /**
     * One of NetworkUtils' NETWORK_ values.
     */
    public int networkType;

    public NetworkStateChangeEvent(int networkType) {
        id = "NetworkStateChangeEvent";
        this.networkType = networkType;
    }
}
