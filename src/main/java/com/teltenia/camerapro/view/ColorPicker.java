package com.teltenia.camerapro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colour swatches side by side; touching one picks its colour.
 */
public class ColorPicker extends View {
    public interface ColorPickedListener {
        void onColorPicked(int color);
    }

    static final int[] COLORS = {Color.WHITE, Color.BLACK, 0xFFFF3B30, 0xFFFF9500, 0xFFFFCC00,
            0xFF4CD964, 0xFF5AC8FA, 0xFF007AFF, 0xFF5856D6, 0xFFFF2D55};

    final Paint paint = new Paint();
    ColorPickedListener listener;

    public ColorPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColorPickerCallBack(ColorPickedListener listener) {
        this.listener = listener;
    }

    /**
     * The colour under x in a bar of the given width.
     */
    public static int colorAt(float x, int width) {
        int index = (int) (x * COLORS.length / Math.max(width, 1));
        return COLORS[Math.max(0, Math.min(COLORS.length - 1, index))];
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            if (listener != null) {
                listener.onColorPicked(colorAt(event.getX(), getWidth()));
            }
            return true;
        }
        return action == MotionEvent.ACTION_UP;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / COLORS.length;
        for (int i = 0; i < COLORS.length; i++) {
            paint.setColor(COLORS[i]);
            canvas.drawRect(i * cell, 0, (i + 1) * cell, getHeight(), paint);
        }
    }
}
