/*
 * Both startScroll overloads forward to the superclass with DEFAULT_DURATION milliseconds, so each
 * scroll this Scroller starts takes the same time.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 固定时长的 Scroller，忽略传入的时长
 */
public class FixedDurationScroller extends Scroller {
    /**
     * Shared and writable, so a change affects the next scroll of every instance.
     */
    public static int DEFAULT_DURATION = 500;

    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX,int startY,int dx,int dy,int duration){
        super.startScroll(startX,startY,dx,dy,DEFAULT_DURATION);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX,startY,dx,dy,DEFAULT_DURATION);
    }
}
