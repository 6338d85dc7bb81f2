package com.teltenia.camerapro.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lemon.faceu.common.util.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The doodle layer: each finger stroke is a path in the colour picked at the time. Strokes are
 * undone last first.
 */
public class CanvasView extends View {
    public interface PaintStartListener {
        void onPaintStart();
    }

    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

    public interface PaintCountListener {
        void onPaintCountChanged(int count);
    }

    public static class DrawPath {
        public final Path path = new Path();
        public final int color;

        DrawPath(int color) {
            this.color = color;
        }
    }

    public boolean dirty;
    final List<DrawPath> drawPaths = new ArrayList<>();
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int paintColor;
    boolean touchAble;
    DrawPath current;
    PaintStartListener startListener;
    ColorChangeListener colorListener;
    PaintCountListener countListener;

    public CanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(DisplayUtil.dpToPx(5));
    }

    public void setCanvasListeners(PaintStartListener start, ColorChangeListener color, PaintCountListener count) {
        startListener = start;
        colorListener = color;
        countListener = count;
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public List<DrawPath> getDrawPath() {
        return drawPaths;
    }

    /**
     * The colour of the last stroke, 0 when there is none.
     */
    public int getLastColor() {
        return drawPaths.isEmpty() ? 0 : drawPaths.get(drawPaths.size() - 1).color;
    }

    public void undo() {
        if (!drawPaths.isEmpty()) {
            drawPaths.remove(drawPaths.size() - 1);
            invalidate();
            if (countListener != null) {
                countListener.onPaintCountChanged(drawPaths.size());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                current = new DrawPath(paintColor);
                current.path.moveTo(event.getX(), event.getY());
                drawPaths.add(current);
                if (startListener != null) {
                    startListener.onPaintStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(event.getX(), event.getY());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(event.getX() + 0.1f, event.getY());
                    current = null;
                    if (colorListener != null) {
                        colorListener.onColorChanged(paintColor);
                    }
                    if (countListener != null) {
                        countListener.onPaintCountChanged(drawPaths.size());
                    }
                }
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (DrawPath drawPath : drawPaths) {
            paint.setColor(drawPath.color);
            canvas.drawPath(drawPath.path, paint);
        }
    }
}
