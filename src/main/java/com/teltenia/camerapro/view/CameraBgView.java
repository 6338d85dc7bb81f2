package com.teltenia.camerapro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.common.util.DisplayUtil;

/**
 * The area behind the camera preview. The preview rect depends on the camera ratio (0 full
 * screen, 1 3:4, 2 1:1, from its top margin); the panels sit in the space below it, which this view
 * paints white.
 */
public class CameraBgView extends View {
    /** Runs once the background has followed a ratio change. */
    public interface AnimListener {
        void onAnimEnd();
    }

    /** The view's height changed (a navigation bar came or went): offset > 0 means it shrank. */
    public interface NegativeBarListener {
        void onNegativeBar(int offset);
    }

    static final long RATIO_ANIM_MS = 200;

    private int cameraRatio;
    private AnimListener animListener;
    private NegativeBarListener negativeBarListener;
    private final Paint paint = new Paint();

    public CameraBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setCameraBgAnimLsn(AnimListener listener) {
        animListener = listener;
    }

    public void setOnNegativeBarListener(NegativeBarListener listener) {
        negativeBarListener = listener;
    }

    /** Sets the ratio at once (no animation). */
    public void setCameraRatio(int ratio) {
        cameraRatio = ratio;
        invalidate();
    }

    /** Follows a ratio change; the listener hears when the background is in place. */
    public void updateRatio(int ratio) {
        setCameraRatio(ratio);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (animListener != null) {
                    animListener.onAnimEnd();
                }
            }
        }, RATIO_ANIM_MS);
    }

    public int getCurCameraRatio() {
        return cameraRatio;
    }

    /**
     * The height under the preview rect (0 in full screen).
     */
    public int getTargetRectBottomHeight() {
        int previewHeight;
        switch (cameraRatio) {
            case 1:
                previewHeight = getWidth() * 4 / 3;
                break;
            case 2:
                previewHeight = getWidth();
                break;
            default:
                previewHeight = getHeight();
                break;
        }
        return Math.max(0, getHeight() - previewHeight - DisplayUtil.statusBarOffset);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (oldh > 0 && h != oldh && negativeBarListener != null) {
            negativeBarListener.onNegativeBar(oldh - h);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int bottom = getTargetRectBottomHeight();
        if (bottom > 0) {
            canvas.drawRect(0, getHeight() - bottom, getWidth(), getHeight(), paint);
        }
    }
}
