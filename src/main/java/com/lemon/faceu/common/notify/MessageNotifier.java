package com.lemon.faceu.common.notify;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands in-app messages to the screen that listens; messages that came while no screen listened
 * wait until dispatchPending.
 */
public class MessageNotifier {

    public interface NotifyListener {
        boolean onNotify(String content, int textType, int msgType, int durationSecond);
    }

    static class Message {
        final String content;
        final int textType;
        final int msgType;
        final int duration;

        Message(String content, int textType, int msgType, int duration) {
            this.content = content;
            this.textType = textType;
            this.msgType = msgType;
            this.duration = duration;
        }
    }

    final List<NotifyListener> listeners = new ArrayList<>();
    final List<Message> pending = new ArrayList<>();

    public synchronized void addListener(NotifyListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(NotifyListener listener) {
        listeners.remove(listener);
    }

    /**
     * Each waiting message goes to the newest listener that takes it; the ones nobody takes keep
     * waiting.
     */
    public synchronized void dispatchPending() {
        List<Message> messages = new ArrayList<>(pending);
        pending.clear();
        for (Message message : messages) {
            boolean taken = false;
            for (int i = listeners.size() - 1; i >= 0 && !taken; i--) {
                taken = listeners.get(i).onNotify(message.content, message.textType, message.msgType, message.duration);
            }
            if (!taken) {
                pending.add(message);
            }
        }
    }

    public synchronized void clear() {
        pending.clear();
    }
}
