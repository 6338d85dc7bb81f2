/*
 * Draws one icon that flies along a quadratic Bézier curve from a start point, past a control
 * point, to an end point over 500 ms. While it flies it grows from half to full size and goes from
 * 80% to near-full opacity. The constructor starts the animator at once. Each frame recomputes
 * currentPoint, the paint alpha and a fresh matrix, then invalidates so that onDraw paints the
 * bitmap with them. The view measures itself to the full screen, so the given points are positions
 * within that screen-sized area.
 */
package com.teltenia.camerapro.audio;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import com.lemon.faceu.common.util.DisplayUtil;
import com.teltenia.camerapro.R;

public class AudioFlyView extends View {
    int index;
    PointF startPoint;
    PointF controlPoint;
    PointF endPoint;
    /**
     * Stays null until the first animation frame runs, and onDraw skips drawing until then.
     */
    PointF currentPoint;

    Matrix mMatrix;

    Paint mPaint;
    Bitmap icon;

    public AudioFlyView( Context context, int index, PointF start,
                         PointF control, final PointF end ) {
        super( context );
        this.index = index;
        this.startPoint = start;
        this.controlPoint = control;
        this.endPoint = end;

        mPaint = new Paint();
        mMatrix = new Matrix();

        icon = BitmapFactory.decodeResource( getResources(), R.drawable.audio_download_anim_icon );
        // The animation starts at construction, not when the view is attached or shown.
        start();
    }

    void start() {
        ValueAnimator anim = ValueAnimator.ofFloat( 0.0F, 1.0F );
        anim.setTarget( this );
        anim.addUpdateListener( updateListener );
        anim.setDuration( 500 );
        anim.start();
    }

    ValueAnimator.AnimatorUpdateListener updateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float value = (float) animation.getAnimatedValue();
            currentPoint = bezierPoint( value );
            mPaint.setAlpha( (int) (255 * alphaAt( value )) );
            // A new matrix is built each frame so that scale and translation are not stacked on
            // the previous frame's transform. Scaling comes first, so the icon shrinks toward its
            // top-left corner, which is then placed at currentPoint.
            mMatrix = new Matrix();
            mMatrix.postScale( scaleAt( value ), scaleAt( value ) );
            mMatrix.postTranslate( currentPoint.x, currentPoint.y );
            invalidate();
        }
    };

    /**
     * Example: with start x 0, control x 100 and end x 200, t = 0.5 gives 0.25*0 + 0.5*100 +
     * 0.25*200 = 100. At t = 0 it returns the start point and at t = 1 the end point.
     */
    public PointF bezierPoint( float t ) {
        //B(t) = (1 - t)^2 * P0 + 2t * (1 - t) * P1 + t^2 * P2 , 0 <= t <= 1
        float x = ( 1 - t ) * ( 1 - t ) * startPoint.x + 2 * t * ( 1 - t ) * controlPoint.x + t * t * endPoint.x;
        float y = ( 1 - t ) * ( 1 - t ) * startPoint.y + 2 * t * ( 1 - t ) * controlPoint.y + t * t * endPoint.y;
        return new PointF( x, y );
    }

    /**
     * At t = 0 the paint alpha is (int)(255 * 0.8) = 204, and it climbs almost linearly to about
     * 255 at t = 1.
     */
    public float alphaAt( float t ) {
        return 0.8f + 0.19999999f * t;
    }

    /**
     * The scale goes from 0.5 at t = 0 to 1.0 at t = 1, for example 0.75 halfway.
     */
    public float scaleAt( float t ) {
        return 0.5f + t * 0.5f;
    }

    @Override
    protected void onDraw( Canvas canvas ) {
        super.onDraw( canvas );
        if( currentPoint != null ) {
            canvas.drawBitmap( icon, mMatrix, mPaint );
        }
    }

    @Override
    protected void onMeasure( int widthMeasureSpec, int heightMeasureSpec ) {
        // The measure specs are ignored, so the parent's constraints have no effect on this view's
        // size.
        setMeasuredDimension( DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
    }
}
