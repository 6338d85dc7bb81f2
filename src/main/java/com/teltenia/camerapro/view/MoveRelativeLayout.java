package com.teltenia.camerapro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * The inline text bar: dragged up and down inside its parent's height; a tap on it asks to edit
 * the text again.
 */
public class MoveRelativeLayout extends RelativeLayout {
    public interface EditContentListener {
        void onEditContent();
    }

    EditContentListener editListener;
    boolean touchAble = true;
    int yLocation;
    int parentHeight;
    float downY;
    int downLocation;
    boolean moved;

    public MoveRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEditContent(EditContentListener listener) {
        editListener = listener;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setYLocation(int y) {
        yLocation = y;
    }

    public void setParentHeight(int height) {
        parentHeight = height;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return touchAble && getChildAt(0) != null && !getChildAt(0).isFocused();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getRawY();
                downLocation = yLocation;
                moved = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getRawY() - downY;
                if (Math.abs(dy) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    moved = true;
                }
                if (moved) {
                    int y = (int) (downLocation + dy);
                    y = Math.max(0, parentHeight > 0 ? Math.min(parentHeight - getHeight(), y) : y);
                    yLocation = y;
                    LayoutParams lp = (LayoutParams) getLayoutParams();
                    lp.topMargin = y;
                    setLayoutParams(lp);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!moved && editListener != null) {
                    editListener.onEditContent();
                }
                return true;
            default:
                return true;
        }
    }
}
