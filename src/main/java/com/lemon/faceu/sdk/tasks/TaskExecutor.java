package com.lemon.faceu.sdk.tasks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs background work on a small pool; each task's thread carries the task's name while it runs.
 */
public class TaskExecutor {
    static final ExecutorService pool = Executors.newCachedThreadPool();

    public static void execute(final Runnable task, final String name) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                Thread thread = Thread.currentThread();
                String oldName = thread.getName();
                thread.setName(name);
                try {
                    task.run();
                } finally {
                    thread.setName(oldName);
                }
            }
        });
    }
}
