/*
 * No-op base for GestureBgLayout.GestureListener, so subclasses override only the callbacks they
 * need.
 */
package com.teltenia.camerapro.albumimport;

import android.view.MotionEvent;

import com.lemon.faceu.plugin.camera.misc.GestureBgLayout;

public abstract class GestureListenerAdapter implements GestureBgLayout.GestureListener {
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returns false, so by default a touch event is reported as not handled.
        return false;
    }

    @Override
    public void onDown() {

    }

    @Override
    public void onClick() {

    }

    @Override
    public void onZoom(float zoom) {

    }

    @Override
    public void onZoomStart() {

    }

    @Override
    public void onZoomEnd() {

    }
}
