package com.lemon.faceu.common.events;

import com.lemon.faceu.sdk.event.Event;

import org.json.JSONObject;

/**
 * The server demands an update: data holds power ("1" forces it), picurl, downloadurl and
 * cleartoken.
 */
public class ForceUpdateEvent extends Event {
    public JSONObject data;

    public ForceUpdateEvent(JSONObject data) {
        id = "ForceUpdateEvent";
        this.data = data;
    }
}
