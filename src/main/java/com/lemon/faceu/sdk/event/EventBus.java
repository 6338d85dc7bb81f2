package com.lemon.faceu.sdk.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's one event bus. Listeners are registered under an event id and are called on the
 * posting thread, in the order they registered.
 */
public class EventBus {
    static final EventBus instance = new EventBus();

    final Map<String, List<EventListener>> listeners = new HashMap<>();

    public static EventBus getInstance() {
        return instance;
    }

    public synchronized void register(String id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String id, EventListener listener) {
        List<EventListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(Event event) {
        List<EventListener> list;
        synchronized (this) {
            List<EventListener> registered = listeners.get(event.getId());
            if (registered == null) {
                return;
            }
            list = new ArrayList<>(registered);
        }
        for (EventListener listener : list) {
            if (listener.onEvent(event)) {
                break;
            }
        }
    }
}
