package com.lemon.faceu.common.startup;

import com.lemon.base.util.AppLifecycle;

/**
 * The part of the start that must run on the main thread in every process, before any activity.
 */
public class StartupInitializer {
    static final StartupInitializer instance = new StartupInitializer();

    public static StartupInitializer getInstance() {
        return instance;
    }

    /**
     * Starts watching activities, so the foreground state is known from the first one on.
     */
    public void init() {
        AppLifecycle.Companion.getInstance();
    }
}
