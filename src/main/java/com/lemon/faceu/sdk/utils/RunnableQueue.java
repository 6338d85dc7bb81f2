package com.lemon.faceu.sdk.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds work until flush runs it, in the order it came.
 */
public class RunnableQueue {
    final List<Runnable> pending = new ArrayList<>();

    public synchronized void enqueue(Runnable runnable) {
        pending.add(runnable);
    }

    public void flush() {
        List<Runnable> toRun;
        synchronized (this) {
            toRun = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable runnable : toRun) {
            runnable.run();
        }
    }
}
