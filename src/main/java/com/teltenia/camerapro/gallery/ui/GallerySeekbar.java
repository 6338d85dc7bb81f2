/*
 * Seek bar whose touch input can be switched off with setSeekable, and whose touch handling
 * swallows exceptions from the base class.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class GallerySeekbar extends SeekBar {
    boolean seekable = true;

    public GallerySeekbar(Context context) {
        super(context);
    }

    public GallerySeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekable(boolean b) {
        this.seekable = b;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not seekable, or when the base handler throws, false is returned, so the event
        // counts as unhandled and the thumb stays put.
        if (seekable) {
            try {
                return super.onTouchEvent(event);
            } catch (Exception e) {
            }
        }

        return false;
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
