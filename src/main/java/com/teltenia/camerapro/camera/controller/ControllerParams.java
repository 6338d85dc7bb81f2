/*
 * Holds a controller view and an integer offset for subclasses to read after construction.
 */
package com.teltenia.camerapro.camera.controller;

import com.teltenia.camerapro.camera.controller.main.ControllerView;

public class ControllerParams {
    protected int offset;
    protected ControllerView view;

    public ControllerParams(ControllerView view, int offset) {
        this.offset = offset;
        this.view = view;
    }
}
