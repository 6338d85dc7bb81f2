package com.teltenia.camerapro.decorate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The editor's layer of ornaments (canvas, text, inline bar). A tap on its free space is reported
 * as a screen click (long when held past the long-press time); touch can be turned off.
 */
public class OrnamentLayout extends RelativeLayout {
    public interface OnScreenClickListener {
        void onScreenClick(boolean longPressed);
    }

    OnScreenClickListener listener;
    boolean touchAble = true;
    long downTime;
    float downX;
    float downY;

    public OrnamentLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClkScreen(OnScreenClickListener listener) {
        this.listener = listener;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downTime = event.getEventTime();
                downX = event.getX();
                downY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (listener != null && Math.abs(event.getX() - downX) <= slop && Math.abs(event.getY() - downY) <= slop) {
                    listener.onScreenClick(event.getEventTime() - downTime >= ViewConfiguration.getLongPressTimeout());
                }
                return true;
            default:
                return true;
        }
    }
}
