/*
 * Chat event listener that casts each event to ChatEvent and returns false without acting on it.
 */
package com.teltenia.camerapro.data;

import com.lemon.faceu.common.event.ChatEvent;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventListener;

public class MessageEventHandler extends EventListener {
    @Override
    public boolean onEvent(Event event) {
        ChatEvent chatEvent = (ChatEvent) event;
        return false;
    }

}
