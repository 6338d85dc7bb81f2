/*
 * Relative layout that measures itself square and plays a press-down animation when touched and a
 * release animation when the touch ends or is cancelled.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.teltenia.camerapro.gallery.R2;

public class FoursquareRelativeLayout extends RelativeLayout {

    private Animation foursquareDownAnim;
    private Animation foursquareUpAnim;

    public FoursquareRelativeLayout(Context context) {
        this(context, null);
    }

    public FoursquareRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FoursquareRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width; a 300 px
        // wide slot yields 300x300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);   // 要求正方形
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children see the event first. Each animation is loaded once on first use and then
        // reused, and fill-after holds its end state.
        boolean ret =  super.dispatchTouchEvent(ev);
        // getAction is not masked, so only the first finger's down and the final up or cancel
        // match; secondary pointers play nothing.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (foursquareDownAnim == null) {
                    foursquareDownAnim = AnimationUtils.loadAnimation(getContext(), R2.anim.foursquare_down);
                    foursquareDownAnim.setFillAfter(true);
                }
                startAnimation(foursquareDownAnim);
                // Returns true on down even if no child took it, so this layout keeps receiving
                // the gesture's up or cancel.
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (foursquareUpAnim == null) {
                    foursquareUpAnim = AnimationUtils.loadAnimation(getContext(), R2.anim.foursquare_up);
                    foursquareUpAnim.setFillAfter(true);
                }
                // Clears the held pressed state before the release animation starts.
                clearAnimation();
                startAnimation(foursquareUpAnim);
                break;
        }

        return ret;
    }
}
