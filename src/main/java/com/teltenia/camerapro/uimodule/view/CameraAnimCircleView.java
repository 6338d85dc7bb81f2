/*
 * Custom view that turns a thin ring into a solid disc and then grows a bitmap in its centre. The
 * scale animator's fraction sets the stroke width, the radius and the colour. When it ends, the
 * shared end listener switches the phase and starts the arrow animator, whose fraction sets the
 * bitmap size. One update listener serves both animators by branching on the phase, and onDraw
 * reads the fields it writes.
 */
package com.teltenia.camerapro.uimodule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.common.graphics.GraphicsUtils;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.uimodule.R;

public class CameraAnimCircleView extends View {

    private int circleColor;
    private int srcStrokeWidth, srcColor, desColor;
    private int strokeWidth;
    /**
     * Half of the desWidth attribute in pixels; it is the final stroke width, the final circle
     * radius and the final half-size of the arrow.
     */
    private int desRadius;
    private int circleRadius;
    private Paint paint;
    private RectF arrowRect;
    private Bitmap arrowBitmap;
    private Paint bitmapPaint;

    private AnimationEndListener statusListener;

    private enum AnimPhase {
        circleScale,
        arrowShow
    }

    ValueAnimator scaleAnimator;
    ValueAnimator arrowAnimator;
    boolean animating = false;
    private int centerX = 0;
    private AnimPhase phase = AnimPhase.circleScale;
    private int arrowSize;

    /**
     * 途中根据百分比绘制各个阶段的变化过程
     */
    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            if (phase == AnimPhase.circleScale) {
                float percent = (Float) valueAnimator.getAnimatedValue();
                // With width 200 (centerX 100), desRadius 40 and srcStrokeWidth 2, percent 0.5
                // gives stroke 21 and radius 70. At 1 both are 40, and onDraw's inset of half the
                // stroke then paints a solid disc 80 wide.
                strokeWidth = srcStrokeWidth + (int) ((desRadius - srcStrokeWidth) * percent);
                circleRadius = centerX - (int) ((centerX - desRadius) * percent);
                circleColor = GraphicsUtils.evaluateColor(percent, srcColor, desColor);
            } else {
                float percent = (Float)valueAnimator.getAnimatedValue();
                // Half-size of the bitmap, so at the end it fills a square desRadius * 2 wide
                // around the centre.
                arrowSize = (int)(percent * desRadius);
            }
            invalidate();
        }
    };

    AnimatorListenerAdapter animatorListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            // 一开始的放大动画执行完毕后执行箭头的动画
            if (phase == AnimPhase.circleScale) {
                if (arrowAnimator != null) {
                    phase = AnimPhase.arrowShow;
                    arrowAnimator.start();
                }
                return;
            }

            // 变化结束
            animating = false;
            // reset runs only together with the listener call, so with no listener the view keeps
            // the last arrow frame and the arrowShow phase.
            if (statusListener != null) {
                statusListener.end();
                reset();
            }
        }
    };

    public CameraAnimCircleView(Context context) {
        this(context, null);
    }

    public CameraAnimCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CameraAnimCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray array = context.obtainStyledAttributes(attrs,
                R.styleable.CameraAnimCircleView, defStyleAttr, 0);

        try {
            // desWidth is a diameter, halved here to a radius; srcOutCircleWidth defaults to 1
            // pixel.
            desRadius = (int) (array.getDimension(R.styleable.CameraAnimCircleView_desWidth, 0) / 2);
            srcColor = array.getColor(R.styleable.CameraAnimCircleView_srcColor, 0xFFFFFFFF);
            desColor = array.getColor(R.styleable.CameraAnimCircleView_desColor, Color.parseColor("#32DAC3"));
            srcStrokeWidth = (int) array.getDimension(R.styleable.CameraAnimCircleView_srcOutCircleWidth, 1);
            Drawable drawable = array.getDrawable(R.styleable.CameraAnimCircleView_imageInnerResource);
            if ( drawable != null ) {
                arrowBitmap = DisplayUtil.drawableToBitmap( drawable );
            }
            else {
                arrowBitmap = BitmapFactory.decodeResource( getResources(), R.drawable.edit_ic_down );
            }
        } catch (Exception e) {
            // Errors are only logged, and the finally block recycles the TypedArray in every case.
            Logger.e("CameraAnimCircleView", String.valueOf(e));
        } finally {
            array.recycle();
        }

        initView();
    }
    private void initView(){
        // With a single value the animator runs toward 1, so each update gives a fraction that the
        // update listener scales.
        scaleAnimator = ValueAnimator.ofFloat(1);
        scaleAnimator.setDuration(150);
        scaleAnimator.addUpdateListener(updateListener);
        scaleAnimator.addListener(animatorListener);

        arrowAnimator = ValueAnimator.ofFloat(1);
        arrowAnimator.setDuration(50);
        arrowAnimator.addUpdateListener(updateListener);
        arrowAnimator.addListener(animatorListener);

        paint = new Paint();
        paint.setColor(srcColor);
        bitmapPaint = new Paint();
        arrowRect = new RectF(0, 0, 0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Sizes come from the width on the first draw where it is at least 2, because the view has
        // no size when it is built. centerX is also the vertical centre, so the circle is centred
        // only in a square view.
        if (centerX <= 0) {
            centerX = getWidth() / 2;
            strokeWidth = srcStrokeWidth;
            circleRadius = centerX;
            circleColor = srcColor;

        }

        // 放大动画
        if (phase == AnimPhase.circleScale || phase == AnimPhase.arrowShow) {
            paint.setColor(circleColor);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(strokeWidth);
            // The stroke straddles the path, so insetting by half of it keeps the ring within
            // circleRadius.
            int radius = circleRadius - strokeWidth / 2;
            canvas.drawCircle(centerX, centerX, radius, paint);
        }

        // 箭头
        if (phase == AnimPhase.arrowShow) {
            if (arrowRect == null) {
                arrowRect = new RectF(centerX - arrowSize,
                        centerX - arrowSize,
                        centerX + arrowSize,
                        centerX + arrowSize);
            }
            else {
                arrowRect.set(centerX - arrowSize,
                        centerX - arrowSize,
                        centerX + arrowSize,
                        centerX + arrowSize);
            }
            // A null source rectangle draws the whole bitmap scaled into arrowRect.
            canvas.drawBitmap(arrowBitmap, null, arrowRect, bitmapPaint);
        }

    }

    public void setStautsLinstener(AnimationEndListener statusListener) {
        this.statusListener = statusListener;
    }

    /**
     * 全部变化执行完毕的监听器
     */
    public interface AnimationEndListener {
        void end();
    }

    private void reset() {
        // Restores the values onDraw sets on its first draw; centerX is kept as measured.
        strokeWidth = srcStrokeWidth;
        circleRadius = centerX;
        circleColor = srcColor;
        phase = AnimPhase.circleScale;
    }
}
