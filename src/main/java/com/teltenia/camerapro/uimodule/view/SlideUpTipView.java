/*
 * A tip banner that animates in, hides itself after two seconds, and can be dismissed early by an
 * upward fling. show() cancels any pending hide, plays the entry animation and schedules the
 * delayed hide on the main thread. A gesture detector is fed every touch: a single tap goes to the
 * stored click listener, and a steep upward fling calls hide() when cancelable is set. hide()
 * cancels the timer, plays the exit animation and notifies the dismiss listener.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.teltenia.camerapro.uimodule.AppResources;

/**
 * 向上刷的Tip
 */

public class SlideUpTipView extends FrameLayout {
    GestureDetector gestureDetector;
    Animation showAnimation;
    Animation hideAnimation;
    OnDismissListener dismissListener;
    View.OnClickListener clickListener;
    /**
     * The minimum angle in degrees, measured from horizontal, that a fling must make to count as
     * an upward swipe.
     */
    int flingAngleThreshold = 30;
    boolean cancelable = true;
    /**
     * Bound to the main looper, so the delayed hideRunnable always runs on the UI thread,
     * whichever thread built the view.
     */
    Handler handler;
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };

    public SlideUpTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        gestureDetector = new GestureDetector(context, gestureListener);
        showAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.AnimRes.anim_tips_popup_in);
        hideAnimation = AnimationUtils.loadAnimation(getContext(), AppResources.AnimRes.anim_tips_popup_out);
        handler = new Handler(Looper.getMainLooper());
    }

    public SlideUpTipView(Context context) {
        this(context, null);
    }

    public SlideUpTipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnDismissListener(OnDismissListener onDismissListener) {
        dismissListener = onDismissListener;
    }

    /**
     * Cancelling the pending hide first restarts the two-second countdown when the tip is shown
     * again while already visible.
     */
    public void show() {
        clearAnimation();
        handler.removeCallbacks(hideRunnable);
        setVisibility(VISIBLE);
        startAnimation(showAnimation);
        scheduleAutoHide();
    }

    public void hide() {
        handler.removeCallbacks(hideRunnable);
        setVisibility(GONE);
        startAnimation(hideAnimation);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    private void scheduleAutoHide() {
        // The hide runs 2000 ms after each show unless it is cancelled by another show, a hide or
        // a fling.
        handler.postDelayed(hideRunnable, 2000);
    }

    /**
     * 设置是否可以通过上滑砍掉
     */
    public void setCancelAble(boolean cancelAble) {
        cancelable = cancelAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true claims the whole gesture, so the detector receives the move and up events
        // too, even though onDown returns false.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        clickListener = l;
    }

    GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (clickListener != null) {
                clickListener.onClick(SlideUpTipView.this);
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            if (cancelable) {
                float diffX = e2.getX() - e1.getX();
                float diffY = e2.getY() - e1.getY();
                // Using absolute deltas keeps the angle between 0 and 90 degrees. A move of dx=10,
                // dy=-40 gives about 76 degrees and hides the tip, while dx=100, dy=-20 gives
                // about 11 degrees and is ignored.
                double angle = Math.abs((float) Math.toDegrees(Math.atan2(Math.abs(diffY), Math.abs(diffX))));
                // Screen y grows downward, so a negative diffY means the finger moved up.
                if (diffY < 0 && angle > flingAngleThreshold) {
                    handler.removeCallbacks(hideRunnable);
                    hide();
                    return true;
                }
            }
            return false;
        }
    };

    public interface OnDismissListener {
        void onDismiss();
    }
}
