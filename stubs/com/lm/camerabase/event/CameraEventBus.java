// Stand-in for the camera engine's event bus.
package com.lm.camerabase.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the camera engine's event bus.
 */
public class CameraEventBus {
    private static final CameraEventBus INSTANCE = new CameraEventBus();
    private final Map<String, List<CameraEventListener>> listeners = new HashMap<>();

    public static CameraEventBus getInstance() {
        return INSTANCE;
    }

    public synchronized void register(String id, CameraEventListener listener) {
        List<CameraEventListener> list = listeners.get(id);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(id, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public synchronized void unregister(String id, CameraEventListener listener) {
        List<CameraEventListener> list = listeners.get(id);
        if (list != null) {
            list.remove(listener);
        }
    }

    public void post(CameraEvent event) {
        List<CameraEventListener> list;
        synchronized (this) {
            list = listeners.get(event.id) == null ? null : new ArrayList<>(listeners.get(event.id));
        }
        if (list != null) {
            for (CameraEventListener l : list) {
                l.onEvent(event);
            }
        }
    }
}
