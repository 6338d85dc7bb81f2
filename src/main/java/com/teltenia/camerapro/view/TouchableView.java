package com.teltenia.camerapro.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * A bitmap laid over the editor's content that the user drags with one finger. A touch that does
 * not move is a click; the view reports its list index with it.
 */
public class TouchableView extends View {
    public interface TouchClickListener {
        void onTouchClick(int index);

        void onTouchDown();
    }

    protected Bitmap bitmap;
    protected final Matrix matrix = new Matrix();
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /** Top-left corner of the bitmap in the view. */
    protected final PointF leftPoint = new PointF();
    protected boolean touchAble = true;
    protected int listIndex;
    protected TouchClickListener clickListener;
    final int touchSlop;
    float downX;
    float downY;
    float lastX;
    float lastY;
    boolean moved;
    boolean dragging;

    public TouchableView(Context context) {
        this(context, null);
    }

    public TouchableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    public void setTouchOnClk(TouchClickListener listener) {
        clickListener = listener;
    }

    public void setListIndex(int listIndex) {
        this.listIndex = listIndex;
    }

    public PointF getLeftPoint() {
        return leftPoint;
    }

    public void moveBy(float dx, float dy) {
        leftPoint.offset(dx, dy);
        invalidate();
    }

    protected boolean contains(float x, float y) {
        return bitmap != null && x >= leftPoint.x && y >= leftPoint.y
                && x <= leftPoint.x + bitmap.getWidth() && y <= leftPoint.y + bitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble || getVisibility() != VISIBLE) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (!contains(event.getX(), event.getY())) {
                    return false;
                }
                dragging = true;
                moved = false;
                downX = lastX = event.getX();
                downY = lastY = event.getY();
                if (clickListener != null) {
                    clickListener.onTouchDown();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return false;
                }
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    moved = true;
                }
                if (moved) {
                    moveBy(event.getX() - lastX, event.getY() - lastY);
                }
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging && !moved && clickListener != null) {
                    clickListener.onTouchClick(listIndex);
                } else if (dragging) {
                    onMoveEnd();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                return true;
            default:
                return dragging;
        }
    }

    protected void onMoveEnd() {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            matrix.setTranslate(leftPoint.x, leftPoint.y);
            canvas.drawBitmap(bitmap, matrix, paint);
        }
    }
}
