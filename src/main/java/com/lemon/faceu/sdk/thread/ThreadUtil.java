package com.lemon.faceu.sdk.thread;

public class ThreadUtil {

    public static Thread runOnThread(Runnable runnable, String name) {
        Thread thread = new Thread(runnable, name);
        thread.start();
        return thread;
    }
}
