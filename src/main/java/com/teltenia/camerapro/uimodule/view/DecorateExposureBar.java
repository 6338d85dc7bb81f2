package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical exposure bar: a line with a thumb at a level 0 (top) .. 100 (bottom), 50 at rest.
 * Dragging moves the thumb and reports the level to the listener.
 */
public class DecorateExposureBar extends View {
    public static final int MAX_LEVEL = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ExposureBarListener listener;
    private int level = MAX_LEVEL / 2;
    private boolean white = true;

    public DecorateExposureBar(Context context) {
        this(context, null);
    }

    public DecorateExposureBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    public void setOnLevelChangeListener(ExposureBarListener listener) {
        this.listener = listener;
    }

    public void setIsWhite(boolean white) {
        this.white = white;
    }

    /** Puts the thumb back at rest and redraws. */
    public void refresh() {
        level = MAX_LEVEL / 2;
        invalidate();
    }

    public int getLevel() {
        return level;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = getWidth() / 4f;
        float x = getWidth() / 2f;
        float y = radius + (getHeight() - 2 * radius) * level / MAX_LEVEL;
        paint.setColor(white ? Color.WHITE : Color.YELLOW);
        canvas.drawLine(x, radius, x, getHeight() - radius, paint);
        canvas.drawCircle(x, y, radius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int newLevel = (int) Math.max(0, Math.min(MAX_LEVEL, event.getY() * MAX_LEVEL / Math.max(1, getHeight())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onLevelStart(level);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                level = newLevel;
                invalidate();
                if (listener != null) {
                    listener.onLevelChanged(level);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onLevelEnd();
                }
                return true;
            default:
                return true;
        }
    }

    public interface ExposureBarListener {
        void onLevelStart(int level);

        void onLevelChanged(int level);

        void onLevelEnd();
    }
}
