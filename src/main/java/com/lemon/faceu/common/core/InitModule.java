package com.lemon.faceu.common.core;

/**
 * A part of the app that is set up once at start.
 */
public interface InitModule {
    void init();
}
