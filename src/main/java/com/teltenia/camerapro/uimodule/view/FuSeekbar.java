/*
 * SeekBar whose touch handling can be switched off with setSeekable. While it is off, or when the
 * default handling throws, touch events are left unconsumed.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class FuSeekbar extends SeekBar {

    @Override
    protected synchronized void onDraw(Canvas c) {
        super.onDraw(c);
    }


    boolean seekable = true;

    public FuSeekbar(Context context) {
        super(context);
    }

    public FuSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSeekable(boolean enable) {
        this.seekable = enable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;
        // Returning false lets the event fall through to the parent.
        if (seekable) {
            try {
                result = super.onTouchEvent(event);
            } catch (Exception e) {
                // 触摸处理异常时不消费事件
            }
        }
        return result;
    }
}
