/*
 * RelativeLayout that sorts a single touch into swipe left, swipe down, swipe right or click and
 * reports it to an OnGestureEventListener. ACTION_DOWN records the start point and time. If
 * ACTION_UP comes less than 500 ms later, it tests the cases in that order and reports only the
 * first that matches. Every event is then passed to RelativeLayout, whose return value for the
 * down event decides whether the later events of the gesture reach this view.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;

public class GestureRelativeLayout extends RelativeLayout {

    public GestureRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public GestureRelativeLayout(Context context) {
        this(context, null);
    }

    PointF downPoint = new PointF();
    OnGestureEventListener gestureListener;
    /**
     * Left and right swipes need 20 dp of horizontal travel and a down swipe needs 90 dp. A click
     * must stay within 10 dp each way and end within 300 ms. Angles are in degrees.
     */
    int swipeXThreshold = DisplayUtil.dpToPx(20);
    int swipeYThreshold = DisplayUtil.dpToPx(90);
    int clickSlop = DisplayUtil.dpToPx(10);
    int angleThreshold = 45;
    long downTime;

    public interface OnGestureEventListener {
        void onSwipeLeft();
        void onSwipeRight();
        void onSwipeDown();
        void onClick();
    }

    public void setOnGestureEventListener(OnGestureEventListener listener) {
        gestureListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                downPoint.x = ev.getX();
                downPoint.y = ev.getY();
                downTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_UP: {

                if((System.currentTimeMillis() - downTime) < 500) {
                    // Deviation from a pure left swipe, which is 0 when the finger moves straight
                    // left.
                    float gestureAngleH = angleFrom(downPoint, ev, 0);
                    // Deviation from straight down, because a downward move gives an atan2 angle
                    // near -90.
                    float gestureAngleV = angleFrom(downPoint, ev, -90);
                    // Deviation from straight right. A rightward move gives an angle near plus or
                    // minus 180, so 180 minus its absolute value is near 0.
                    float gestureAngleH2 = 180 - angleOf(downPoint, ev);

                    // Left is checked first, so a diagonal that meets two cases reports only the
                    // earlier one.
                    if (downPoint.x - ev.getX() > swipeXThreshold && gestureAngleH < angleThreshold) {
                        if (gestureListener != null) {
                            gestureListener.onSwipeLeft();
                        }
                    }

                    else if (ev.getY() - downPoint.y > swipeYThreshold && gestureAngleV < angleThreshold) {
                        if (gestureListener != null) {
                            gestureListener.onSwipeDown();
                        }
                    }

                    else if(ev.getX() - downPoint.x > swipeXThreshold && gestureAngleH2 < angleThreshold ) {
                        if (gestureListener != null) {
                            gestureListener.onSwipeRight();
                        }
                    }

                    else if ((System.currentTimeMillis() - downTime) < 300 && Math.abs(downPoint.x - ev.getX()) < clickSlop && Math.abs(downPoint.y - ev.getY()) < clickSlop) {
                        if (gestureListener != null) {
                            gestureListener.onClick();
                        }
                    }
                }
                break;
            }
        }
        return super.onTouchEvent(ev);
    }

    /**
     * atan2 of the down point minus the current point gives degrees between -180 and 180, with 0
     * for a pure leftward move. The result is its distance from offset. For example, 200 px down
     * and 50 px left gives atan2(-200, 50) of about -76, and with offset -90 the result is 14,
     * under the 45 limit.
     */
    float angleFrom(PointF downPoint, MotionEvent event, float offset) {
        float value = 0.0f;
        if (null == downPoint) {
            Logger.e("GestureRelativeLayout", "Touch point is null");
        } else if (event == null) {
            Logger.e("GestureRelativeLayout", "MotionEvent is null");
        } else {
            double x = downPoint.x - event.getX(0);
            value = (float)Math.toDegrees(Math.atan2(downPoint.y - event.getY(0), x));
            value = Math.abs(offset - value);
        }
        return value;
    }

    /**
     * Gives the same angle as angleFrom, but unsigned. For example, 100 px right and 30 px down
     * gives atan2(-30, -100) of about -163, so this returns 163, and the caller's 180 minus that
     * is 17.
     */
    float angleOf(PointF downPoint, MotionEvent event) {
        float value = 0.0f;
        if (null == downPoint) {
            Logger.e("GestureRelativeLayout", "Touch point is null");
        } else if (event == null) {
            Logger.e("GestureRelativeLayout", "MotionEvent is null");
        } else {
            double x = downPoint.x - event.getX(0);
            value = (float)Math.toDegrees(Math.atan2(downPoint.y - event.getY(0), x));
            value = Math.abs(value);
        }
        return value;
    }
}
