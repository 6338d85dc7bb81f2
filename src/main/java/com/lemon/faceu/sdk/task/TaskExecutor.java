package com.lemon.faceu.sdk.task;

import com.lemon.faceu.sdk.utils.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the app's background tasks: loads and downloads on their own workers, idle work on a
 * low-priority one.
 */
public class TaskExecutor {
    private static final TaskExecutor instance = new TaskExecutor();
    final ExecutorService loads = Executors.newSingleThreadExecutor();
    final ExecutorService downloads = Executors.newSingleThreadExecutor();
    final ExecutorService idle = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "idle-task");
        thread.setPriority(Thread.MIN_PRIORITY);
        return thread;
    });

    public static TaskExecutor getInstance() {
        return instance;
    }

    public void execute(final Runnable task, final String name, TaskType type) {
        (type == TaskType.DOWNLOAD ? downloads : loads).execute(named(task, name));
    }

    public static void submit(Runnable task, String name, TaskType type) {
        instance.execute(task, name, type);
    }

    public static void submitIdle(Runnable task, String name) {
        instance.idle.execute(named(task, name));
    }

    static Runnable named(final Runnable task, final String name) {
        return () -> {
            try {
                task.run();
            } catch (RuntimeException e) {
                Logger.e("TaskExecutor", "%s failed: %s", name, e.toString());
            }
        };
    }
}
