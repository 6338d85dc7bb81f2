/*
 * Shows a bitmap through its own matrix, fitting it to the view on reset and letting the user
 * pinch-zoom, double-tap-zoom and drag it. Each touch goes first to a GestureDetector, which
 * forwards confirmed single taps to the listener given to setOnClickListener and starts an
 * animated ZoomRunnable on double tap. Events it leaves unhandled go to the ScaleGestureDetector
 * and the drag code. Every transform accumulates in imageMatrix, which onDraw applies, and reset
 * waits for a later draw until the view has a size and a bitmap. While the image overflows the
 * view the parent is asked not to intercept, except when a drag pushes past a horizontal edge.
 */
package com.teltenia.camerapro.gallery.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

public class ZoomImageView extends ImageView implements
        ScaleGestureDetector.OnScaleGestureListener,
        View.OnTouchListener {

    private final static String TAG = ZoomImageView.class.getSimpleName();
    /**
     * Scale chosen by reset to fit the bitmap; the floor for pinch-out and the base of the
     * double-tap steps.
     */
    private float baseScale = 1f;
    /**
     * Reused buffer for reading the matrix in getScale.
     */
    private final float[] matrixValues = new float[9];
    protected Bitmap bitmap;
    private boolean isZooming;
    private boolean isDragging;
    private float lastFocusX;
    private float lastFocusY;
    /**
     * When the pointer count changes the drag reference jumps to the new centroid, so adding or
     * lifting a finger doesn't move the image.
     */
    private int lastPointerCount;
    private ScaleGestureDetector scaleDetector = null;
    private final Matrix imageMatrix = new Matrix();
    private boolean canScrollVertical = true;
    private boolean canScrollHorizontal = true;
    private GestureDetector gestureDetector;
    private View.OnClickListener onClickListener;
    /**
     * Set when reset ran without a bitmap or a laid-out size; onDraw retries the reset until it
     * succeeds.
     */
    private boolean pendingReset;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // MATRIX scale type is needed for setImageMatrix in onDraw to take effect.
        super.setScaleType(ScaleType.MATRIX);

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Confirmed taps come only after the double-tap timeout passes, so a double tap
                // never also fires the click listener.
                if (onClickListener != null) {
                    onClickListener.onClick(ZoomImageView.this);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Ignored while a ZoomRunnable is running; the runnable clears isZooming when it
                // reaches its target.
                if (!isZooming) {
                    float x = e.getX();
                    float y = e.getY();
                    Log.d(TAG,getScale() + " , " +  baseScale);
                    float targetScale = 2.0f;
                    float maxScale = 4f;
                    // Steps are 2 and 4, or twice and four times baseScale when the fit already
                    // enlarges the image. Example with baseScale 0.5: scale 0.5 goes to 2, 2 goes
                    // to 4, and 4 returns to 0.5.
                    if (baseScale > 1f) {
                        targetScale = baseScale * 2;
                        maxScale = baseScale * 4;
                    }
                    if (getScale() < targetScale) {
                        targetScale = targetScale;
                    } else if (getScale() >= targetScale && getScale() < maxScale) {
                        targetScale = maxScale;
                    } else {
                        targetScale = baseScale;
                    }
                    // Zooms around the tap point; the first step runs after about one 16 ms frame.
                    postDelayed(new ZoomRunnable(targetScale, x, y), 16);
                    isZooming = true;
                }
                return true;
            }
        });

        scaleDetector = new ScaleGestureDetector(context, this);

        setOnTouchListener(this);
    }

    /**
     * reset runs before the drawable is set because it sizes from the bitmap field, not from the
     * drawable.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        reset();
        setImageBitmap(bitmap);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pendingReset){
            reset();
        }
        // The matrix is pushed on every draw, so other code only edits imageMatrix and
        // invalidates.
        setImageMatrix(imageMatrix);
        super.onDraw(canvas);
    }

    /**
     * Only the drawable is cleared; the bitmap field and matrix stay, so a later reset still sizes
     * from the old bitmap.
     */
    public void clearBitmap() {
        setImageBitmap(null);
    }

    /**
     * 计算缩放比
     */
    @SuppressLint("NewApi")
    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        float scale = getScale();
        float scaleFactor = detector.getScaleFactor();
        if (getDrawable() != null) {
            // Only zooming in below 4 or out above baseScale is applied, and the factor is then
            // clamped so the result lands in [baseScale, 4]. Example: at 3.5 a factor of 1.3 would
            // give 4.55, so it becomes 4/3.5 ≈ 1.143.
            if ((scale < 4f && scaleFactor > 1.0f)
                    || (scale > baseScale && scaleFactor < 1.0f)) {
                if (scaleFactor * scale < baseScale) {
                    scaleFactor = baseScale / scale;
                }
                if (scaleFactor * scale > 4f) {
                    scaleFactor = 4f / scale;
                }
                imageMatrix.postScale(scaleFactor, scaleFactor,
                        detector.getFocusX(), detector.getFocusY());
                // Recentering after each step keeps the image against the edges or centered while
                // the focus point shifts it.
                centerImage();
                invalidate();
            }
        }
        return true;
    }

    /**
     * On an axis where the image covers the view, closes any gap at its edges; on an axis where it
     * is smaller, centers it. Example: view width 1000 and an image 600 wide spanning 100 to 700
     * give deltaX = 500 − 700 + 300 = 100, so it then spans 200 to 800.
     */
    private void centerImage() {
        float deltaX = 0;
        float deltaY = 0;
        RectF rectF = getMatrixRectF();
        int width = getWidth();
        int height = getHeight();
        if (rectF.width() >= width) {
            if (rectF.left > 0) {
                deltaX = -rectF.left;
            }
            if (rectF.right < width) {
                deltaX = width - rectF.right;
            }
        }
        if (rectF.height() >= height) {
            if (rectF.top > 0) {
                deltaY = -rectF.top;
            }
            if (rectF.bottom < height) {
                deltaY = height - rectF.bottom;
            }
        }
        if (rectF.width() < width) {
            deltaX = width * 0.5f - rectF.right + 0.5f * rectF.width();
        }
        if (rectF.height() < height) {
            deltaY = height * 0.5f - rectF.bottom + 0.5f * rectF.height();
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    /**
     * Drawable intrinsic bounds mapped through imageMatrix; an empty rect at the origin when there
     * is no drawable.
     */
    private RectF getMatrixRectF() {
        Matrix matrix = imageMatrix;
        RectF rectF = new RectF();
        Drawable d = getDrawable();
        if (null != d) {
            rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            matrix.mapRect(rectF);
        }
        return rectF;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Events the GestureDetector reports as handled, such as a double tap, skip pinch and drag
        // handling; every event is consumed either way.
        if (!gestureDetector.onTouchEvent(event)) {
            scaleDetector.onTouchEvent(event);
            int pointerCount = event.getPointerCount();
            float x = 0;
            float y = 0;
            // Drags follow the centroid of all pointers, so a two-finger pinch also pans.
            for (int i = 0; i < pointerCount; i++) {
                x += event.getX(i);
                y += event.getY(i);
            }
            x = x / pointerCount;
            y = y / pointerCount;
            if (pointerCount != lastPointerCount) {
                isDragging = false;
                lastFocusX = x;
                lastFocusY = y;
            }
            lastPointerCount = pointerCount;
            RectF rectF = getMatrixRectF();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // An image larger than the view takes the gesture from the parent.
                    if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Forces the next gesture to start with a fresh focus reference.
                    lastPointerCount = 0;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (rectF.width() > getWidth() || rectF.height() > getHeight()) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    float dx = x - lastFocusX;
                    float dy = y - lastFocusY;
                    if (!isDragging) {
                        isDragging = isDragDistanceEnough(dx, dy);
                    }
                    if (isDragging && getDrawable() != null) {
                        // At the left edge dragging right, or the right edge dragging left, the
                        // parent may intercept again, so an enclosing pager can take the swipe.
                        if (getMatrixRectF().left >= 0 && dx > 0) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        if (getMatrixRectF().right <= getWidth() && dx < 0) {
                            getParent().requestDisallowInterceptTouchEvent(false);
                        }
                        canScrollVertical = true;
                        canScrollHorizontal = true;
                        // An axis where the image is smaller than the view is locked, and the
                        // flags stop adjustEdges from snapping along it.
                        if (rectF.width() < getWidth()) {
                            dx = 0;
                            canScrollHorizontal = false;
                        }
                        if (rectF.height() < getHeight()) {
                            dy = 0;
                            canScrollVertical = false;
                        }
                        imageMatrix.postTranslate(dx, dy);
                        adjustEdges();
                        invalidate();
                    }
                    lastFocusX = x;
                    lastFocusY = y;
                    break;
            }
        }
        return true;
    }

    /**
     * 获取当前的放大比率
     */
    public final float getScale() {
        // MSCALE_X is the zoom because the matrix only receives uniform scales and translations.
        imageMatrix.getValues(matrixValues);
        float scale = matrixValues[Matrix.MSCALE_X];
        return scale;
    }

    /**
     * Fits the bitmap into the view: 1.5 when both sides are under half the view, the smaller of
     * the two view-to-bitmap ratios when either side is larger or both are smaller, otherwise 1.
     * Example: 4000×3000 in 1080×1920 gives min(0.27, 0.64) = 0.27, while 400×600 in the same view
     * gives 1.5.
     */
    public void reset() {
        imageMatrix.reset();
        int width = getWidth();
        int height = getHeight();

        if (bitmap == null || width == 0 || height == 0) {
            pendingReset = true;
            return;
        }else {
            pendingReset = false;
        }

        int bWidth = bitmap.getWidth();
        int bHeight = bitmap.getHeight();
        float initScale = 1f;
        if (bWidth < width / 2 && bHeight < height / 2) {
            initScale = 1.5f;
        } else if (bWidth > width
                || bHeight > height
                || (bWidth < width && bHeight < height)) {
            float scaleX = width * 1.0f / bWidth;
            float scaleY = height * 1.0f / bHeight;
            initScale = Math.min(scaleX, scaleY);
        }
        baseScale = initScale;

        Log.d(TAG,"initScale = " + initScale);

        // Centers the bitmap at scale 1, then scales around the view center so it stays centered.
        imageMatrix.postTranslate((width - bWidth) / 2, (height - bHeight) / 2);
        imageMatrix.postScale(initScale, initScale, getWidth() / 2, getHeight() / 2);
    }

    /**
     * Snaps edges so no gap shows inside the view, only along axes whose scroll flag the last drag
     * left true.
     */
    private void adjustEdges() {
        RectF rectF = getMatrixRectF();
        float deltaX = 0;
        float deltaY = 0;
        float width = getWidth();
        float height = getHeight();
        if (rectF.top > 0 && canScrollVertical) {
            deltaY = -rectF.top;
        }
        if (rectF.bottom < height && canScrollVertical) {
            deltaY = height - rectF.bottom;
        }
        if (rectF.left > 0 && canScrollHorizontal) {
            deltaX = -rectF.left;
        }
        if (rectF.right < width && canScrollHorizontal) {
            deltaX = width - rectF.right;
        }
        imageMatrix.postTranslate(deltaX, deltaY);
    }

    private boolean isDragDistanceEnough(float dx, float dy) {
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        return distance >= 0;
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
        this.onClickListener = l;
    }


    /**
     * Animates a zoom by multiplying the scale by 1.07 or 0.93 every 16 ms around the tap point,
     * then corrects the overshoot. Example from 1 to 2: 1.07^11 ≈ 2.105 passes 2 on the eleventh
     * step, and a final ×0.950 lands on 2.
     */
    private class ZoomRunnable implements Runnable {

        private float scaleStep;
        private float x, y;
        private float targetScale;

        public ZoomRunnable(float targetScale, float cx, float cy) {
            this.targetScale = targetScale;
            this.x = cx;
            this.y = cy;
            // The direction is fixed once here, from the scale at construction.
            if (getScale() < this.targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        @Override
        public void run() {
            imageMatrix.postScale(scaleStep, scaleStep, x, y);
            centerImage();
            float currentScale = getScale();
            // Keeps stepping while the scale is still short of the target in the chosen direction.
            if ((scaleStep > 1f && currentScale < targetScale) || (scaleStep < 1f && targetScale < currentScale)) {
                postDelayed(this, 16);
            } else {
                float scale = targetScale / currentScale;
                imageMatrix.postScale(scale, scale, x, y);
                centerImage();
                isZooming = false;
            }
            invalidate();
        }
    }

}
