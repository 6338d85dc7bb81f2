package com.lemon.faceu.plugin.camera.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The layer over a preview that turns touches into gestures: a tap, a horizontal swipe (a move of
 * at least a sixth of the width) and two-finger zoom.
 */
public class GestureBgLayout extends FrameLayout {
    public interface GestureListener {
        boolean onTouchEvent(MotionEvent e);

        void onDown();

        void onClick();

        void onZoom(float zoom);

        void onZoomStart();

        void onZoomEnd();

        void onSwipeLeft();

        void onSwipeRight();
    }

    private GestureListener listener;
    private float downX;
    private float downY;
    private float startSpan;
    private boolean zooming;

    public GestureBgLayout(Context context) {
        super(context);
    }

    public GestureBgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGestureLsn(GestureListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        if (listener.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                listener.onDown();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                startSpan = span(event);
                zooming = startSpan > 0;
                if (zooming) {
                    listener.onZoomStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (zooming && event.getPointerCount() > 1) {
                    listener.onZoom(span(event) / startSpan);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (zooming) {
                    zooming = false;
                    listener.onZoomEnd();
                    break;
                }
                float dx = event.getX() - downX;
                float dy = event.getY() - downY;
                float minSwipe = Math.max(getWidth(), 1) / 6f;
                if (Math.abs(dx) >= minSwipe && Math.abs(dx) > Math.abs(dy)) {
                    if (dx < 0) {
                        listener.onSwipeLeft();
                    } else {
                        listener.onSwipeRight();
                    }
                } else {
                    listener.onClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (zooming) {
                    zooming = false;
                    listener.onZoomEnd();
                }
                break;
            default:
                break;
        }
        return true;
    }

    private static float span(MotionEvent event) {
        if (event.getPointerCount() < 2) {
            return 0;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
}
