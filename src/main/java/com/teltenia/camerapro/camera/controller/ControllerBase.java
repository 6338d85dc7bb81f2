/*
 * Template for controllers: the constructor builds the view through createView, then immediately
 * passes it and the integer to bindView, both during superclass construction.
 */
package com.teltenia.camerapro.camera.controller;

import android.view.View;

import com.teltenia.camerapro.camera.controller.main.ControllerView;

public abstract class ControllerBase {
    protected ControllerView controllerView;

    public ControllerBase(View view, int paramIntType) {
        controllerView = createView(view);
        bindView(controllerView, paramIntType);
    }

    protected abstract ControllerView createView(View view);

    protected abstract void bindView(ControllerView cv, int paramIntType);
}
