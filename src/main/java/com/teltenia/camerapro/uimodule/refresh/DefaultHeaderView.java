/*
 * Holds a title and a RoundProgressBar for a pull-to-refresh header and builds three animators
 * that drive the bar once the layout is inflated. The arrow animator stores its eased angle in
 * arrowRotation and turns the bar by baseRotation plus that angle. The progress animator reads the
 * same arrowRotation on each frame to offset the arc it fills. The rotate animator sets the
 * rotation directly, so it replaces whatever the arrow animator set last.
 */
package com.teltenia.camerapro.uimodule.refresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltenia.camerapro.uimodule.R;

public class DefaultHeaderView extends LinearLayout {
    private ValueAnimator rotateAnimator;
    private ValueAnimator progressAnimator;
    private ValueAnimator arrowAnimator;

    private RoundProgressBar progressBar;
    private TextView titleView;
    private boolean refreshing = false;
    private float baseRotation = 0.f;
    private float arrowRotation = 0.f;
    /**
     * Quadratic ease-out, 1 - (1 - v)^2: v = 0.5 gives 0.75, so motion is fast at first and slows
     * toward the end.
     */
    private Interpolator interpolator = new Interpolator() {
        @Override
        public float getInterpolation(float v) {
            return 1 - (float)Math.pow(1-v, 2);
        }
    };

    public DefaultHeaderView(Context context) {
        this(context, null);
    }

    public DefaultHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DefaultHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        // The children come from the inflated XML, so they can only be found here and not in the
        // constructors; every listener below dereferences progressBar.
        initViews();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.refresh_loading_title);
        progressBar = (RoundProgressBar) findViewById(R.id.refresh_loading_bar);
        initAnimators();
    }

    private void initAnimators() {
        rotateAnimator = new ValueAnimator();
        // Integer degrees 0 to 360 every 720 ms, repeating forever; the -50 shift below makes each
        // turn run from -50 to 310 degrees.
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setDuration(720);
        rotateAnimator.setIntValues(0, 360);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int value = (Integer)valueAnimator.getAnimatedValue();
                progressBar.setRotation(value-50);
            }
        });

        progressAnimator = new ValueAnimator();
        progressAnimator.setInterpolator(interpolator);
        progressAnimator.setFloatValues(0.f, 160.f);
        progressAnimator.setDuration(640);
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float)valueAnimator.getAnimatedValue();
                // Turns the eased angle, minus the current arrow angle, into hundredths of a full
                // turn on top of 78; the int cast truncates toward zero. With arrowRotation 80,
                // the end value 160 gives 78 + 22 = 100 and the start value 0 gives 78 - 22 = 56.
                value = (value-arrowRotation)*100/360;
                progressBar.setProgress(78+(int)(value));
            }
        });

        arrowAnimator = new ValueAnimator();
        arrowAnimator.setInterpolator(interpolator);
        arrowAnimator.setFloatValues(0.f, 80.f);
        arrowAnimator.setDuration(320);
        arrowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (Float)valueAnimator.getAnimatedValue();
                arrowRotation = value;
                progressBar.setRotation(baseRotation+arrowRotation);
            }
        });
    }
}
