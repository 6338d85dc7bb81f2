/*
 * Animates a 32dp pie that clears clockwise from the top as a 0–100 progress value rises in timed
 * phases, and reports when it reaches 100. Each start method picks a target, computes a per-tick
 * step from a duration, stops the previous phase's timer and starts its own. Its tick listener
 * adds the step, clamps at the target, stops its timer and redraws. All phases share the progress
 * field, so callers run one, two, three, then final.
 */
package com.teltenia.camerapro.uimodule.view.sns;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.TickHandler;
import com.teltenia.camerapro.uimodule.AppResources;

import java.util.Random;

/**
 * feed progress indicator
 */
public class FeedProgressView extends View {
    /**
     * Fixed edge length in pixels; onMeasure and the drawing rect both use it.
     */
    public static final int DEFAULT_SIZE = DisplayUtil.dpToPx(32.0F);
    RectF rect;

    float progress;
    float phaseOneTarget;
    float phaseOneStep;
    float phaseTwoTarget;
    float phaseTwoStep;
    float phaseThreeTarget;
    float phaseThreeStep;
    float finalStep;
    Paint mPaint;
    Random random;
    TickHandler phaseOneTimer, phaseTwoTimer, phaseThreeTimer, finalTimer;

    /**
     * Period of one tick in milliseconds; each duration below is divided by it with integer
     * division to get a tick count, e.g. 5000 / 50 = 100 ticks.
     */
    int tickCount = 50;//ms
    int fastDuration = 5000;//ms
    int slowDuration = 3000;//ms
    int phaseTwoDuration = 5000;//ms
    int phaseThreeDuration = 5000;//ms
    int finalDuration = 1000;//ms

    /**
     * Lowest target of each phase; random.nextInt(20) adds 0–19, so the targets fall in 30–49,
     * 50–69 and 70–89 and do not overlap.
     */
    int phaseOneMin = 30;
    int phaseTwoMin = 50;
    int phaseThreeMin = 70;

    int sweepAngle = 360;
    int MAX_PROGRESS = 100;
    int startAngle = -90;

    ProgressListener progressListener;

    public FeedProgressView(Context context) {
        this(context, null);
    }

    public FeedProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FeedProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void init(Context context) {
        rect = new RectF(0, 0, DEFAULT_SIZE, DEFAULT_SIZE);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(ContextCompat.getColor(context, AppResources.ColorRes.white_sixty_percent));
        mPaint.setStyle(Paint.Style.FILL);

        random = new Random();
    }

    public void setProgressLsn(ProgressListener lsn) {
        progressListener = lsn;
    }

    public void clearProgressListener() {
        progressListener = null;
    }

    /**
     * Stops every timer that exists and redraws at 0; it does not clear the listener.
     */
    public void reset() {
        if (phaseOneTimer != null) {
            phaseOneTimer.stop();
        }
        if (phaseTwoTimer != null) {
            phaseTwoTimer.stop();
        }
        if (phaseThreeTimer != null) {
            phaseThreeTimer.stop();
        }
        if (finalTimer != null) {
            finalTimer.stop();
        }
        progress = 0;
        invalidate();
    }

    public void startPhaseOne(boolean isFast) {
        reset();
        // With isFast, a target of 40 gives a step of 40 / 100 = 0.4 per tick, reaching 40 after
        // 100 ticks; otherwise 40 / 60 ≈ 0.67 per tick over 60 ticks.
        phaseOneTarget = phaseOneMin + random.nextInt(20);
        if (isFast) {
            phaseOneStep = phaseOneTarget / (fastDuration / tickCount);
        } else {
            phaseOneStep = phaseOneTarget / (slowDuration / tickCount);
        }
        // Phase timers are created once and reused, since their listeners read the shared fields
        // rather than carry state of their own.
        if (phaseOneTimer == null) {
            phaseOneTimer = new TickHandler(Looper.getMainLooper(), phaseOneTick);
        } else {
            phaseOneTimer.stop();
        }
        phaseOneTimer.start(0L, tickCount);
    }

    public void startPhaseTwo() {
        phaseTwoTarget = phaseTwoMin + random.nextInt(20);
        // The step covers only the distance left from the current progress, e.g. from 40 to a
        // target of 60 it is 20 / 100 = 0.2. If progress is already at or past the target, the
        // first tick clamps it to the target and stops.
        phaseTwoStep = (phaseTwoTarget - progress) / (phaseTwoDuration / tickCount);
        if (phaseOneTimer != null) {
            phaseOneTimer.stop();
        }
        if (phaseTwoTimer == null) {
            phaseTwoTimer = new TickHandler(Looper.getMainLooper(), phaseTwoTick);
        } else {
            phaseTwoTimer.stop();
        }
        phaseTwoTimer.start(0L, tickCount);
    }

    public void startPhaseThree() {
        phaseThreeTarget = phaseThreeMin + random.nextInt(20);
        phaseThreeStep = (phaseThreeTarget - progress) / (phaseThreeDuration / tickCount);
        if (phaseTwoTimer != null) {
            phaseTwoTimer.stop();
        }
        if (phaseThreeTimer == null) {
            phaseThreeTimer = new TickHandler(Looper.getMainLooper(), phaseThreeTick);
        } else {
            phaseThreeTimer.stop();
        }
        phaseThreeTimer.start(0L, tickCount);
    }

    public void startFinalPhase(boolean isFast, int resultCode) {
        // Covers whatever is left in 1000 / 50 = 20 ticks; from 75 the step is 25 / 20 = 1.25.
        finalStep = (MAX_PROGRESS - progress) / (finalDuration / tickCount);
        if (phaseThreeTimer != null) {
            phaseThreeTimer.stop();
        }
        if (finalTimer != null) {
            finalTimer.stop();
        }
        // A new timer is built each time because its listener carries this call's isFast and
        // resultCode.
        finalTimer = new TickHandler(Looper.getMainLooper(), new FinalPhaseListener(isFast, resultCode));
        finalTimer.start(0L, tickCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // At progress 25, alpha is 90, so the wedge starts at 0 degrees (three o'clock) and sweeps
        // 270 degrees back to the top; at 100 the sweep is 0 and nothing is drawn.
        float alpha = progress * sweepAngle / 100;
        float remainAlpha = sweepAngle - alpha;
        canvas.drawArc(rect, startAngle + alpha, remainAlpha, true, mPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so layout params cannot resize the view.
        setMeasuredDimension(DEFAULT_SIZE, DEFAULT_SIZE);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (phaseOneTimer != null) {
            phaseOneTimer.stop();
        }
        if (phaseTwoTimer != null) {
            phaseTwoTimer.stop();
        }
        if (phaseThreeTimer != null) {
            phaseThreeTimer.stop();
        }
        if (finalTimer != null) {
            finalTimer.stop();
        }
    }

    TickHandler.TickListener phaseOneTick = new TickHandler.TickListener() {
        @Override
        public void onTick() {
            progress += phaseOneStep;
            // The >= test catches float overshoot from accumulated steps and pins progress exactly
            // on the target.
            if (progress >= phaseOneTarget) {
                progress = phaseOneTarget;
                phaseOneTimer.stop();
            }
            invalidate();
        }
    };

    TickHandler.TickListener phaseTwoTick = new TickHandler.TickListener() {
        @Override
        public void onTick() {
            progress += phaseTwoStep;
            if (progress >= phaseTwoTarget) {
                progress = phaseTwoTarget;
                phaseTwoTimer.stop();
            }
            invalidate();
        }
    };

    TickHandler.TickListener phaseThreeTick = new TickHandler.TickListener() {
        @Override
        public void onTick() {
            progress += phaseThreeStep;
            if (progress >= phaseThreeTarget) {
                progress = phaseThreeTarget;
                phaseThreeTimer.stop();
            }
            invalidate();
        }
    };

    class FinalPhaseListener implements TickHandler.TickListener {
        boolean isFast;
        int resultCode;

        FinalPhaseListener(boolean isFast, int resultCode) {
            this.isFast = isFast;
            this.resultCode = resultCode;
        }

        @Override
        public void onTick() {
            progress += finalStep;
            // On reaching 100 the timer stops and reset() sets progress back to 0 before the
            // listener is told, so the invalidate below draws the full circle again.
            if (progress >= MAX_PROGRESS) {
                progress = MAX_PROGRESS;

                finalTimer.stop();
                reset();
                if (progressListener != null) {
                    progressListener.onProgressFinished(isFast, resultCode);
                }
            }
            invalidate();
        }
    }

    public interface ProgressListener {
        void onProgressFinished(boolean success, int pluginId);
    }
}
