package com.teltenia.camerapro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The focus ring: drawn around a tapped point for a moment, then hidden.
 */
public class CameraFocusView extends View {
    static final long SHOW_MS = 800;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float focusX;
    private float focusY;

    public CameraFocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        paint.setColor(Color.YELLOW);
    }

    public void focusAt(float x, float y) {
        focusX = x;
        focusY = y;
        setVisibility(VISIBLE);
        invalidate();
        removeCallbacks(hide);
        postDelayed(hide, SHOW_MS);
    }

    private final Runnable hide = new Runnable() {
        @Override
        public void run() {
            setVisibility(INVISIBLE);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(focusX, focusY, getResources().getDisplayMetrics().density * 36, paint);
    }
}
