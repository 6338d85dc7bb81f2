package com.teltenia.camerapro.albumimport;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * The photo editor's root: while intercepting (a save is running) no touch reaches its children.
 */
public class InterceptionRelativeLayout extends RelativeLayout {
    private boolean intercept;

    public InterceptionRelativeLayout(Context context) {
        super(context);
    }

    public InterceptionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIntercept(boolean intercept) {
        this.intercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return intercept || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return intercept || super.onTouchEvent(event);
    }
}
