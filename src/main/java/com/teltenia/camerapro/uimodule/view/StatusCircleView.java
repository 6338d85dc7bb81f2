/*
 * Draws a round status button that moves through start, processing and end phases, each driven by
 * a ValueAnimator. Callers begin a run with startProcessing or endWithResult and finish a
 * processing run with endProcessing. All three animators share one update listener and one end
 * listener. The update listener turns the animated fraction into fill alpha and image inset
 * according to the current state. The end listener picks the next state and starts the next
 * animator. onDraw reads that shared state (state, fillAlpha, imageInset, backgroundColor,
 * fillPaint) to paint the circle and the icon for the phase, and the optional EndListener hears
 * when an end animation finishes.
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
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.uimodule.R;

public class StatusCircleView extends View {

    /**
     * Phases of the button. endErr and endSus both close a run, but only endErr lets a new call
     * resume without replaying the start animation; endSus falls into the start branch of
     * startAnimation.
     */
    private enum CircleState {
        start,
        processing,
        endErr,
        endSus,
    }

    /**
     * Shared between the update listener and onDraw: in the end phase onDraw draws with whatever
     * colour and alpha the listener last put on this paint, for both the circle and the icon.
     */
    Paint fillPaint = null;
    Paint bitmapPaint = null;
    /**
     * True from the moment a sequence starts until the end animation finishes; while it is true,
     * startAnimation ignores new requests.
     */
    private boolean running = false;
    private int backgroundColor;
    private int normalColor;
    private int errorColor;
    /**
     * -1 marks center and radius as not yet computed. They are filled lazily from half the view
     * width on the first update or draw, and the same center value is used for both x and y.
     */
    private float center = -1;
    private float radius = -1;
    private Bitmap startBitmap = null;
    private Bitmap errorBitmap = null;
    private Bitmap successBitmap = null;
    private Bitmap processingBitmap = null;
    private CircleState state = CircleState.start;
    /**
     * Pixels taken off the radius to get the icon's half-size; 0 makes the icon fill the square
     * around the circle.
     */
    private int imageInset = 0;
    private RectF bounds;
    private boolean clickable = true;
    private OnClickListener clickListener;
    private int fillAlpha = 0;//背景颜色的透明度，用来做处理中的动画
    private int sweepAngle;

    private boolean defaultMode = true;

    /**
     * Whole-view alpha applied by onTouchEvent while the finger is up versus down.
     */
    float normalAlpha = 1.0f;
    float pressedAlpha = 0.5f;
    private int startDuration;
    private int endDuration;
    private int processDuration;
    /**
     * Both flags are captured by startAnimation and can be changed later by endProcessing;
     * getNextStatus reads them each time a non-final animation ends.
     */
    private boolean succeeded;
    private boolean keepProcessing;

    /**
     * One update listener serves all three animators and branches on state, not on which animator
     * fired, so state must be set before an animator is started.
     */
    ValueAnimator.AnimatorUpdateListener animationUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            if (state == CircleState.start) {
                //开始阶段，弹出半透明的按钮
                float percent = (Float) animation.getAnimatedValue();
                fillPaint.setColor(Color.BLACK);
                // Start phase with the default minAlpha of 0.5: the fraction runs from 0 to 0.5,
                // so alpha falls from 255 to 127 and imageInset grows from 0 to half the radius,
                // which shrinks the icon to half size.
                int alpha = (int) ((1 - percent) * 255);
                fillPaint.setAlpha(alpha);
                if (radius < 0 ) {
                    radius = getWidth() / 2;
                    center = getWidth() / 2;
                }

                //半径增大的过程中图片区域数字成比例的缩小
                fillAlpha = alpha;
                imageInset = (int) (percent * radius);
            } else if (state == CircleState.processing) {
                //处理中阶段，记录旋转角度
                float percent = (Float) animation.getAnimatedValue();
                sweepAngle = (int) (percent * 360);
            } else {
                //结束阶段，弹出背景颜色不同
                float percent = (Float) animation.getAnimatedValue();
                // The end animator runs from minAlpha to 1, so this clamp only guards the lower
                // bound. With 0.5 the circle alpha rises from 127 to 255 while imageInset falls
                // from half the radius to 0, which grows the icon back to full size.
                if (percent < minAlpha) {
                    percent = minAlpha;
                }
                fillPaint.setColor(backgroundColor);
                fillPaint.setAlpha((int) (255 * percent));
                if (radius < 0 ) {
                    radius = getWidth() / 2;
                    center = getWidth() / 2;
                }

                //半径增大的过程中图片区域数字成比例的缩小
                imageInset = (int) ((1 - percent) * radius);
            }
            // Each tick redraws so onDraw picks up the values stored above.
            invalidate();
        }
    };

    private float minAlpha;

    /**
     * Advances the state machine when an animator ends, including after cancel(). Cancelling is
     * the only way the endlessly repeating processing animation reaches this listener.
     */
    AnimatorListenerAdapter animationListener = new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
            super.onAnimationEnd(animation);
            // Finishing the end animation closes the sequence. running is cleared before the
            // listener is told, so the listener may start a new sequence.
            if (state == CircleState.endErr || state == CircleState.endSus) {
                running = false;
                if (statusListener != null)
                    statusListener.end(succeeded);
                return;
            }
            // From start this yields processing only when keepProcessing is set; from processing
            // it always yields an end state.
            state = getNextStatus();
            if (state == CircleState.processing) {
                if (processingAnimator != null) {
                    processingAnimator.start();
                }
            } else if (state == CircleState.endErr || state == CircleState.endSus) {
                // The end colour is chosen here from succeeded, replacing the error colour that a
                // failed endProcessing may already have set.
                if (!succeeded)
                    backgroundColor = errorColor;
                else
                    backgroundColor = normalColor;
                if (endAnimator != null)
                    endAnimator.start();
            }
        }
    };

    private EndListener statusListener;

    /**
     * Called once per sequence, after the end animation completes, with the outcome in effect at
     * that moment.
     */
    public interface EndListener {
        void end(boolean succeeded);
    }

    public StatusCircleView(Context context) {
        this(context, null);
    }

    public StatusCircleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Reads icons, colours, durations and minAlpha from XML before initView, because the animators
     * are built once with those durations and that minAlpha. Defaults are 200, 100 and 500 ms with
     * a minimum alpha of 0.5. If the start, error or success icon is unset, onDraw falls back to a
     * built-in drawable.
     */
    public StatusCircleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.StatusCircleView, defStyle, 0);
        try {
            Drawable start = typedArray.getDrawable(R.styleable.StatusCircleView_imageStartResource);
            if (start != null) {
                startBitmap = DisplayUtil.drawableToBitmap(start);
            }

            Drawable processing = typedArray
                    .getDrawable(R.styleable.StatusCircleView_imageProccessingResource);
            if (processing != null) {
                processingBitmap = DisplayUtil.drawableToBitmap(processing);
            }

            Drawable error = typedArray.getDrawable(R.styleable.StatusCircleView_imageEndErrorResource);
            if (error != null) {
                errorBitmap = DisplayUtil.drawableToBitmap(error);
            }

            Drawable success = typedArray.getDrawable(R.styleable.StatusCircleView_imageEndSuccessResource);
            if (success != null) {
                successBitmap = DisplayUtil.drawableToBitmap(success);
            }
            normalColor = typedArray.getColor(R.styleable.StatusCircleView_normalBackgroundColor, getResources().getColor(R.color.app_color));
            errorColor = typedArray.getColor(R.styleable.StatusCircleView_errorBackgroundColor, getResources().getColor(R.color.app_loading_error));

            startDuration = typedArray.getInt(R.styleable.StatusCircleView_startDuration, 200);
            endDuration = typedArray.getInt(R.styleable.StatusCircleView_endDuration, 100);
            processDuration = typedArray.getInt(R.styleable.StatusCircleView_processDuration, 500);
            minAlpha = typedArray.getFloat(R.styleable.StatusCircleView_minBackgroundAlpha, 0.5f);
        } catch ( Exception e ){
            Logger.e("StatusCircleView", String.valueOf(e));
        } finally {
            typedArray.recycle();
        }

        initView();
    }

    /**
     * Decodes the given drawable resource id. This setter and the three after it do not redraw, so
     * the new icon appears on the next invalidate.
     */
    public void setStartImage(int start) {
        this.startBitmap = BitmapFactory.decodeResource(this.getResources(), start);
    }

    public void setProcessingImage(int processing) {
        this.processingBitmap = BitmapFactory.decodeResource(this.getResources(), processing);
    }

    public void setEndErrImage(int error) {
        this.errorBitmap = BitmapFactory.decodeResource(this.getResources(), error);
    }

    public void setSuccessImage(int success) {
        this.successBitmap = BitmapFactory.decodeResource(this.getResources(), success);
    }

    /**
     * Takes a colour resource id, not a colour value. It also becomes the current background, so
     * the next start-phase draw uses it.
     */
    public void setNormalBgColor(int normalBgColor) {
        this.normalColor = ContextCompat.getColor(this.getContext(), normalBgColor);
        this.backgroundColor = normalColor;
    }

    /**
     * Passing false switches to the edit icon set and a black background; passing true leaves
     * everything as it is.
     */
    public void setMode(boolean defaultMode){
        this.defaultMode = defaultMode;
        if ( !defaultMode ){
            setStartImage(R.drawable.edit_ic_down);
            setProcessingImage(R.drawable.edit_ic_again);
            setEndErrImage(R.drawable.edit_ic_again);
            setSuccessImage(R.drawable.edit_ic_succeed);
            setNormalBgColor(R.color.black);
            invalidate();

        }
    }

    /**
     * Must run after the attributes are read: backgroundColor starts as normalColor, and each
     * animator captures minAlpha and its duration here.
     */
    private void initView() {
        backgroundColor = normalColor;

        fillPaint = new Paint();
        bitmapPaint = new Paint();
        fillPaint.setColor(backgroundColor);
        bitmapPaint.setColor(backgroundColor);
        fillPaint.setAntiAlias(true);
        bitmapPaint.setAntiAlias(true);
        bounds = new RectF(0, 0, 0, 0);

        startAnimator = ValueAnimator.ofFloat(1 - minAlpha);
        startAnimator.setDuration(startDuration);
        startAnimator.addUpdateListener(animationUpdateListener);
        startAnimator.addListener(animationListener);

        endAnimator = ValueAnimator.ofFloat(minAlpha, 1);
        endAnimator.setDuration(endDuration);
        endAnimator.addUpdateListener(animationUpdateListener);
        endAnimator.addListener(animationListener);

        // Runs from 0 to 1 linearly and repeats forever, so it only ends through cancel(); each
        // lap lasts processDuration.
        processingAnimator = ValueAnimator.ofFloat(1);
        processingAnimator.setDuration(processDuration);
        processingAnimator.setInterpolator(new LinearInterpolator());
        processingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        processingAnimator.addUpdateListener(animationUpdateListener);
        processingAnimator.addListener(animationListener);
    }

    ValueAnimator startAnimator;
    ValueAnimator endAnimator;
    ValueAnimator processingAnimator;

    /**
     * Plays the start phase and then goes straight to the success or error end phase. If the view
     * is resting in endErr, only the end animation is replayed.
     */
    public void endWithResult(boolean success){
        startAnimation(success, false);
    }

    /**
     * Plays the start phase, then loops processing until endProcessing is called. From endErr it
     * skips the start phase and resumes processing directly.
     */
    public void startProcessing(){
        startAnimation(true, true);
    }

    /**
     * Ignored while a sequence is running. From endErr with continueProcessing, fillAlpha is set
     * to minAlpha times 255 (127 for 0.5), the same value a completed start phase would leave.
     * From any other state the start animation replays from scratch.
     */
    private void startAnimation(boolean success, boolean continueProcessing) {
        if ( running )
            return;

        succeeded = success;
        keepProcessing = continueProcessing;
        if (state == CircleState.endErr ) {
            running = true;
            //从失败状态开始
            if (continueProcessing) {
                //继续进行
                backgroundColor = normalColor;
                fillAlpha = (int) (minAlpha * 255);
                state = CircleState.processing;
                if (processingAnimator != null) {
                    processingAnimator.start();
                }
            }else {
                //结束进行
                if ( success ) {
                    backgroundColor = normalColor;
                    state = CircleState.endSus;
                }
                if (endAnimator != null )
                    endAnimator.start();
            }
        } else {
            if (startAnimator != null ) {
                running = true;
                state = CircleState.start;
                startAnimator.start();
            }
        }

    }

    /**
     * While processing is looping, success cancels it at once and the end listener moves on to
     * endSus. Failure first tints the spinning circle with errorColor and cancels half a second
     * later. If processing has not begun yet, for example during the start animation, it only
     * clears keepProcessing, so the start phase leads straight to the end phase.
     */
    public void endProcessing( boolean success ){
        if ( processingAnimator == null || processingAnimator.isRunning() ) {
            succeeded = success;
            if (success) {
                if ( processingAnimator != null )
                    processingAnimator.cancel();
            } else {
                backgroundColor = errorColor;
                // Posts the cancel to the main looper after 500 ms. During that time the
                // processing phase keeps drawing its circle in errorColor.
                new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        removeMessages(1);
                        if ( processingAnimator != null )
                            processingAnimator.cancel();
                    }
                }.sendEmptyMessageDelayed(1, 500);
            }
        } else {
            keepProcessing = false;
            succeeded = success;
        }
    }
    /**
     * Clicks are fired from onTouchEvent below, so the listener is only stored here and not passed
     * to the base View.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    @Override
    public boolean isClickable() {
        return this.clickable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes every event. An enabled but non-clickable view returns
        // false, so touches pass to the views beneath it.
        if (isEnabled()) {
            if (clickable) {
                switch (event.getAction()) {
                    // 0, 1 and 3 are MotionEvent ACTION_DOWN, ACTION_UP and ACTION_CANCEL. Press
                    // dims the view, release restores it and fires the click wherever the finger
                    // is lifted, and cancel only restores.
                    case 0: {
                        setAlpha(pressedAlpha);
                        break;
                    }
                    case 1: {
                        setAlpha(normalAlpha);
                        if (this.clickListener != null)
                            this.clickListener.onClick(this);
                        break;
                    }
                    case 3: {
                        setAlpha(normalAlpha);
                        break;
                    }
                }
                return true;
            }
            return false;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        // Computed once from the width and then reused, the same way the update listener does it.
        if (radius < 0) {
            radius = getWidth() / 2;
            center = getWidth() / 2;
        }

        if (fillPaint == null) {
            fillPaint = new Paint();
        }
        if (bitmapPaint == null) {
            bitmapPaint = new Paint();
        }

        if (state == CircleState.start) {
            if (startBitmap == null) {
                startBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_ic_down);
            }
            //开始阶段，以view的中心为圆点，半径为view的宽度的一半，弹出半透明的按钮
            fillPaint.setColor(backgroundColor);
            // Before any sequence runs, the circle uses the alpha carried by backgroundColor
            // itself; only while animating is the fading fillAlpha applied.
            if (running)
                fillPaint.setAlpha(fillAlpha);
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            canvas.drawCircle(center, center, radius, fillPaint);
            bitmapPaint.setStyle(Paint.Style.STROKE);
            bitmapPaint.setAntiAlias(true);
            // Example: radius 50 and imageInset 25 give a half-size of 25, so the icon fills the
            // 50-pixel square centred on the circle.
            int inset = (int) (radius - imageInset);
            if (bounds == null)
                bounds = new RectF(center - inset, center - inset, center + inset, center + inset);
            else
                bounds.set(center - inset, center - inset, center + inset, center + inset);
            canvas.drawBitmap(startBitmap, null, bounds, bitmapPaint);
        } else if (state == CircleState.processing) {
            //处理中阶段，只绘制带透明度的背景圆
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);
            fillPaint.setColor(backgroundColor);
            // fillAlpha still holds the value the start phase left, or the one set when resuming
            // from endErr.
            fillPaint.setAlpha(fillAlpha);
            canvas.drawCircle(center, center, radius, fillPaint);
        } else {
            //结束阶段，绘制背景圆和成功或失败的图标
            if (!succeeded && errorBitmap == null) {
                errorBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_ic_again);
            }
            if (succeeded && successBitmap == null) {
                successBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.edit_ic_succeed);
            }

            // Colour and alpha are not set here; they come from the end-phase update listener. The
            // icon is drawn with the same paint, so it fades in together with the circle.
            fillPaint.setStyle(Paint.Style.FILL);
            fillPaint.setAntiAlias(true);

            canvas.drawCircle(center, center, radius, fillPaint);

            int inset = (int) (radius - imageInset);
            if (bounds == null)
                bounds = new RectF(center - inset, center - inset, center + inset, center + inset);
            else
                bounds.set(center - inset, center - inset, center + inset, center + inset);
            if (succeeded) {
                canvas.drawBitmap(successBitmap, null, bounds, fillPaint);
            } else {
                canvas.drawBitmap(errorBitmap, null, bounds, fillPaint);
            }
        }
    }

    /**
     * Called from the end listener when a non-final animation finishes.
     */
    private CircleState getNextStatus() {
        if ( state == CircleState.start && keepProcessing ) {
            return CircleState.processing;
        } else {
            if ( succeeded )
                return CircleState.endSus;
            else
                return CircleState.endErr;
        }
    }

    public void setStautsLinstener(EndListener endListener) {
        this.statusListener = endListener;
    }

    public boolean isEndSuccess(){
        return state == CircleState.endSus;
    }

    /**
     * Returns to the start look without touching the animators or the running flag. postInvalidate
     * lets this be called from any thread.
     */
    public void reset() {
        state = CircleState.start;
        backgroundColor = normalColor;
        postInvalidate();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Unlike setStartImage, this redraws immediately.
     */
    public void setStartInnerImageResource(int ic_down) {
        startBitmap = BitmapFactory.decodeResource(getResources(), ic_down);
        invalidate();
    }
}
