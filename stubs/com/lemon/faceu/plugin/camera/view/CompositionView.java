package com.lemon.faceu.plugin.camera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the camera plugin's composition guide: lines at the thirds of the preview.
 */
public class CompositionView extends View {
    private final Paint paint = new Paint();

    public CompositionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.argb(128, 255, 255, 255));
        paint.setStrokeWidth(2);
    }

    public void setCompositionVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(getWidth() * i / 3f, 0, getWidth() * i / 3f, getHeight(), paint);
            canvas.drawLine(0, getHeight() * i / 3f, getWidth(), getHeight() * i / 3f, paint);
        }
    }
}
