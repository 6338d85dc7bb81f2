/*
 * Draws a horizontal level bar with a round thumb, turns touches into a level from 0 to 100 and
 * reports it to an OnLevelChangeListener. Nothing is drawn until the first size change calls
 * initPaints, which fixes the geometry, builds the paints and resets the level to 50.
 * onTouchEvent, animateLevel and setFaceModelLevel write the shared level field, and onDraw reads
 * it back through pixelsPerStep. When step is above 1, levels set by touch or animation are also
 * snapped. Text above the thumb is shown by setTextVisible and faded out by a 500 ms animation.
 * fadeIn, fadeOut and setVisibility govern the whole view, gated by canShow.
 */
package com.teltenia.camerapro.uimodule.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.lemon.faceu.common.util.DisplayUtil;
import com.teltenia.camerapro.uimodule.R;

public class FaceModeLevelAdjustBar extends View {
    Context mContext;
    int whiteColor;

    //绘制宽和高
    int viewWidth;
    int viewHeight;

    //画笔
    Paint thumbPaint, progressPaint, hintPaint, textPaint, dotPaint, flagPaint;

    /**
     * startLevel is the level a drag measures from. ACTION_DOWN sets it, and each ACTION_MOVE adds
     * the finger's offset from downX, in whole steps, to it.
     */
    int startLevel, level;

    private int paintBarColor;
    private int circleColor;
    int hintBarColor;
    private int dotColor;
    private int defaultCircleColor;
    private OnLevelChangeListener levelListener;

    /**
     * 手指按下的位置X
     */
    float downX;
    private boolean shadowMode;
    private int defaultStep=1;
    /**
     * step is the snapping interval read from the step attribute. In clampLevel, values 0 and 1
     * turn snapping off, which also keeps snapToStep from dividing by zero when the one-argument
     * constructor leaves step at 0.
     */
    int step;

    /**
     * 是否针对点击的事件处理
     */
    boolean touchOutsideThumb;

    @Override
    public void buildDrawingCache(boolean autoScale) {
        // Below API M the cache is built only while width times height times 4 stays under the
        // limit. The 1L factor makes the product a long, so large views cannot overflow int.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M || 1l * this.getWidth() * this.getHeight() * 4 < 838860800L)
            super.buildDrawingCache(autoScale);
    }

    @Override
    public void buildDrawingCache() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M || 1l * this.getWidth() * this.getHeight() * 4 < 838860800L)
            super.buildDrawingCache();
    }

    /**
     * 滑块中心的Y坐标
     */
    int centerY;
    /**
     * Y轴的变化范围
     */
    int tickTop, tickBottom;
    private boolean textVisible = false;

    /**
     * 控制SeekBar的最大值和最小值（最大100，最小0）
     */
    int maxLevel = 100, minLevel = 0;
    /**
     * 进度条线宽
     */
    int lineWidthPx = DisplayUtil.dpToPx(2);
    private float lineWidth = 0.0f;
    /**
     * 设置滑块大小
     */
    int sliderRadiusPx = DisplayUtil.dpToPx(10);
    private float sliderRadius = 0.0f;


    //圆点显示大小
    private int dotRadius;
    //四周阴影颜色
    int shadowColor;

    /**
     * 中间标记位置大小
     */
    int flagRadius = DisplayUtil.dpToPx(2);

    /**
     * paddingLeft is the x position of level 0: one thumb radius plus 3 dp, so the thumb circle
     * fits at the ends. The hint track starts at half of it.
     */
    int paddingLeft = sliderRadiusPx + DisplayUtil.dpToPx(3);
    int halfPaddingLeft=paddingLeft/2;
    String text;

    String displayText;
    /**
     * 调节标准刻度
     */
    float pixelsPerStep;

    /**
     * While animateLevel runs, this is false and onTouchEvent ignores events but still consumes
     * them.
     */
    boolean touchEnabled = true;
    final int defaultLevel = 50;
    final int initialLevel = 50;

    //是否初始化
    boolean initialized = false;

    /**
     * 颜色从外面读取
     */
    private int textColor = 0;
    private final int textBottomOffset = DisplayUtil.dpToPx(20);
    private int textOffset = textBottomOffset;

    /**
     * 文本设置参数
     */
    private float textSize = 0.0f;

    /**
     * 文本距离Bar间距
     */
    private float spacing = 0.0f;

    private boolean showFlag = false;
    /**
     * flagLevel places the small flag circle in level units. In two-way mode it is also where the
     * filled segment starts.
     */
    private int flagLevel = 80;

    private boolean twoWayMode = false;

    /**
     * 文本预留位置
     */
    private float textRightMargin = 0.0f;

    Rect textBounds = new Rect();

    /**
     * When false, setVisibility(VISIBLE) is ignored, while hiding still works.
     */
    private boolean canShow = true;

    public FaceModeLevelAdjustBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initAttributes(context, attrs);
    }

    public FaceModeLevelAdjustBar(Context context) {
        super(context);
        mContext = context;
        initAttributes(context, null);
    }

    public FaceModeLevelAdjustBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initAttributes(context, attrs);
    }

    /**
     * Styled values are set only when attrs is non-null. With the one-argument constructor, text
     * stays null, step stays 0 and the dot has no color until setCircleDotColor.
     */
    private void initAttributes(Context context, AttributeSet attrs) {
        whiteColor = ContextCompat.getColor(mContext, R.color.white);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.FaceModeLevelAdjustBar);
            //初始化文本
            text = typedArray.getString(R.styleable.FaceModeLevelAdjustBar_text);
            if (null == text) {
                text = "";
            }
            textColor = typedArray.getColor(R.styleable.FaceModeLevelAdjustBar_textColor, 0xffffffff);
            // A dot colour of 0, the default here, makes onDraw skip the dot on the thumb.
            dotColor = typedArray.getColor(R.styleable.FaceModeLevelAdjustBar_circleDotColor, 0x00000000);
            textSize = typedArray.getDimension(R.styleable.FaceModeLevelAdjustBar_textSize, DisplayUtil.dpToPx(13));
            paintBarColor = typedArray.getColor(R.styleable.FaceModeLevelAdjustBar_paintBarColor, whiteColor);
            //初始化hint进度条
            hintBarColor = typedArray.getColor(R.styleable.FaceModeLevelAdjustBar_paintHintBarColor, ContextCompat.getColor(mContext, R.color.white_forty_percent));

            circleColor = typedArray.getColor(R.styleable.FaceModeLevelAdjustBar_CircleColor, whiteColor);

            spacing = typedArray.getDimension(R.styleable.FaceModeLevelAdjustBar_spacing, 10);

            sliderRadius = typedArray.getDimension(R.styleable.FaceModeLevelAdjustBar_sliderRadius, sliderRadiusPx);

            lineWidth = typedArray.getDimension(R.styleable.FaceModeLevelAdjustBar_lineWidth, lineWidthPx);

            defaultCircleColor = typedArray.getColor(R.styleable.FaceModeLevelAdjustBar_defaultCircle, whiteColor);

            showFlag = typedArray.getBoolean(R.styleable.FaceModeLevelAdjustBar_showFlag, false);

            textRightMargin = typedArray.getDimension(R.styleable.FaceModeLevelAdjustBar_textRightMargin, 0);
            step = typedArray.getInt(R.styleable.FaceModeLevelAdjustBar_step, defaultStep);

            shadowMode = typedArray.getBoolean(R.styleable.FaceModeLevelAdjustBar_shadow_mode, true);
        }

        dotRadius = DisplayUtil.dpToPx(2.5f);
        dotPaint = new Paint();
        dotPaint.setStyle(Paint.Style.FILL);
        dotPaint.setAntiAlias(true);
        dotPaint.setColor(dotColor);
    }

    void initPaints() {
        // The bar runs at two thirds of the height, for example 60 px down in a 90 px view.
        centerY = viewHeight * 2 / 3;
        tickTop = centerY - DisplayUtil.dpToPx(3);
        tickBottom = centerY + DisplayUtil.dpToPx(3);
        // Spreads 0..maxLevel over the width minus paddingLeft on each side. With width 1080 and
        // paddingLeft 40 this is (1080 - 80) / 100 = 10 px per level.
        pixelsPerStep = (viewWidth - 2 * paddingLeft) / (float) maxLevel;

        // Software rendering is set so that the shadow layers on the line and circle paints are
        // drawn, not only the text shadow.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        shadowColor = 0x40000000;

        //初始化paint
        progressPaint = new Paint();
        progressPaint.setColor(paintBarColor);
        progressPaint.setStrokeWidth(lineWidth);
        progressPaint.setStyle(Paint.Style.FILL);
        if (shadowMode) {
            progressPaint.setShadowLayer(DisplayUtil.dpToPx(1), 0, 0, shadowColor);
        }
        progressPaint.setAntiAlias(true);

        hintPaint = new Paint();
        hintPaint.setColor(hintBarColor);
        hintPaint.setStrokeWidth(lineWidthPx);
        hintPaint.setAntiAlias(true);
        hintPaint.setStyle(Paint.Style.FILL);
        if (shadowMode) {
            hintPaint.setShadowLayer(DisplayUtil.dpToPx(1), 0, 0, shadowColor);
        }

        thumbPaint = new Paint();
        thumbPaint.setColor(circleColor);
        thumbPaint.setAntiAlias(true);
        thumbPaint.setStyle(Paint.Style.FILL);
        if (shadowMode) {
            thumbPaint.setShadowLayer(DisplayUtil.dpToPx(3), 0, 0, shadowColor);
        }

        flagPaint = new Paint();
        flagPaint.setColor(defaultCircleColor);
        flagPaint.setStyle(Paint.Style.FILL);
        flagPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setAntiAlias(true);
        if (shadowMode) {
            textPaint.setShadowLayer(DisplayUtil.dpToPx(3), 0, 0, shadowColor);
        }

        // Any level set before the first size change, including by setFaceModelLevel, is replaced
        // here with 50. initialized then lets onDraw proceed.
        level = defaultLevel;
        initialized = true;
        invalidate();
    }

    public void setCircleDotColor(int color) {
        Paint paint = dotPaint;
        dotColor = color;
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!initialized) {
            return;
        }

        // Thumb offset from paddingLeft. For example, level 30 at 10 px per level puts the thumb
        // centre 300 px right of paddingLeft.
        float sliderCenterX = ((float) level) * pixelsPerStep;

        //Hint绘画线
        canvas.drawLine(halfPaddingLeft, centerY, viewWidth - halfPaddingLeft, centerY, hintPaint);

        //绘制Seekbar在中间特殊处理
        if (twoWayMode) {
            // In two-way mode the filled segment starts at the flag and ends (level - 50) steps
            // from it, so it grows right above 50 and left below 50. Level 70 at 10 px per level
            // reaches 200 px right of the flag.
            float flagX = paddingLeft + ((float) flagLevel) * pixelsPerStep;
            canvas.drawLine(flagX,
                    centerY, sliderCenterX - 50 * pixelsPerStep + flagX, centerY, progressPaint);
        } else {
            // In one-way mode the fill starts at the hint track's start and is as long as the
            // thumb offset.
            canvas.drawLine(halfPaddingLeft, centerY, halfPaddingLeft + sliderCenterX, centerY, progressPaint);
        }

        //绘制滑块
        canvas.drawCircle(paddingLeft + sliderCenterX, centerY, sliderRadius, thumbPaint);
        // The flag is drawn only for levels 0..100. Level 0 is drawn at sliderRadiusPx minus 3 dp,
        // which is 6 dp left of paddingLeft.
        if (showFlag && flagLevel >= 0 && flagLevel <= 100) {
            if (flagLevel == 0) {
                canvas.drawCircle(sliderRadiusPx - DisplayUtil.dpToPx(3), centerY, flagRadius, flagPaint);
            } else {
                canvas.drawCircle(paddingLeft + ((float) flagLevel) * pixelsPerStep, centerY, flagRadius, flagPaint);
            }
        }

        //绘制加上的点
        if (dotColor != 0) {
            // The dot is drawn after the thumb, at its centre, so it stays on top.
            canvas.drawCircle(paddingLeft + sliderCenterX
                    , centerY
                    , dotRadius, dotPaint);
        }

        // Rebuilt on every draw, even while hidden, so it matches the current level. For example,
        // text "A" at level 80 in two-way mode gives "A 30".
        displayText = text + " " + displayValue(level);

        if (textVisible) {
            textPaint.getTextBounds(displayText, 0, displayText.length(), textBounds);
            // The text is centred over the thumb by half its measured width, shifted left by
            // textRightMargin and raised textBottomOffset above the bar. Its alpha comes from
            // textPaint, which the fade animation lowers.
            canvas.drawText(displayText, paddingLeft + sliderCenterX - textBounds.width() / 2 - textRightMargin, centerY - textBottomOffset, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchEnabled) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startLevel = level;
                    // Recorded so that ACTION_UP can tell a tap beside the thumb from a drag of
                    // the thumb.
                    touchOutsideThumb = !isTouchOnThumb(event.getX(), event.getY());
                    downX = event.getX();
                    // A press jumps the thumb at once to the level under the finger, and that
                    // level becomes the base for later moves. Pressing on the current level
                    // changes nothing.
                    int tmpLevel = clampLevel((int) ((downX - paddingLeft) / pixelsPerStep));
                    if (level != tmpLevel) {
                        startLevel = tmpLevel;
                        level = tmpLevel;
                        if (levelListener != null) {
                            levelListener.onLevelChanged(level);
                        }
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getX();
                    // Moves are relative to the press: startLevel plus the whole steps the finger
                    // has travelled. For example, start 40 and 25 px right at 10 px per level
                    // gives 42.
                    tmpLevel = startLevel + (int) ((x - downX) / pixelsPerStep);
                    tmpLevel = clampLevel(tmpLevel);
                    // The level and the callback change together, and only while a listener is
                    // set. The redraw runs either way.
                    if (levelListener != null) {
                        if (level != tmpLevel) {
                            level = tmpLevel;
                            levelListener.onLevelChanged(level);
                        }
                    }
                    invalidate();
                    break;

                case MotionEvent.ACTION_UP:
                    // Every lift starts the text fade, whatever the gesture was.
                    startTextFadeAnimation();
                    float moveX = event.getX();
                    //点击事件进行Touch抬起的事件
                    if (touchOutsideThumb && Math.abs(moveX - downX) <= DisplayUtil.dpToPx(3)) {
                        // A tap away from the thumb that moved no more than 3 dp counts as a
                        // click, and the level under the finger is reported as both changed and
                        // confirmed. With a listener, level already equals the target, so
                        // animateLevel runs from and to the same value. Without one, it moves from
                        // the old level.
                        tmpLevel = (int) ((moveX - paddingLeft) / pixelsPerStep);
                        tmpLevel = clampLevel(tmpLevel);
                        if (levelListener != null) {
                            level = tmpLevel;
                            levelListener.onLevelChanged(tmpLevel);
                            levelListener.onLevelConfirmed(tmpLevel);
                        }
                        animateLevel(level, tmpLevel);
                    } else {
                        //滑动事件手指抬起的事件
                        if (levelListener != null) {
                            // A drag confirms wherever the thumb was left.
                            levelListener.onLevelConfirmed(level);
                        }
                    }
                    break;

                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture also confirms the current level.
                    if (levelListener != null) {
                        levelListener.onLevelConfirmed(level);
                    }
            }
            // onTouchDone fires after every handled event, including each down and move, not only
            // at the end of a gesture.
            if (levelListener != null) {
                levelListener.onTouchDone();
            }
        }
        // Returning true, even while touch is disabled, keeps the whole gesture in this view.
        return true;
    }

    /**
     * Fades the text paint from opaque to clear over 500 ms, then hides the text and restores
     * alpha to 255 so the next setTextVisible(VISIBLE) shows it fully. Cancelling takes the same
     * exit, so the text is not left half faded.
     */
    private void startTextFadeAnimation() {
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(1.0f, 0.0f);
        valueAnimator.setDuration(500);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                if (textPaint != null) {
                    textPaint.setAlpha((int) (255 * value));
                }
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                setTextVisible(View.INVISIBLE);
                if (textPaint != null) {
                    textPaint.setAlpha(255);
                }
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                setTextVisible(View.INVISIBLE);
                if (textPaint != null) {
                    textPaint.setAlpha(255);
                }
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.start();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // initPaints runs only on the first size change, while both stored sizes are 0. Later
        // resizes keep the old geometry and pixelsPerStep.
        if ((viewHeight == 0 && viewWidth == 0)) {
            viewWidth = getMeasuredWidth();
            viewHeight = getMeasuredHeight();
            initPaints();
        }
    }

    /**
     * Moves level from from to to over 50 ms, clamping each frame, with touch input off until the
     * end. Each frame's level is truncated toward zero, so going from 20 to 30 at an animated
     * value of 0.5 gives 25.
     */
    void animateLevel(int from, int to) {
        touchEnabled = false;
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setTarget(this);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                int baseLevel = (int) (from + (to - from) * value);
                level = clampLevel(baseLevel);
                invalidate();
            }
        });
        valueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                touchEnabled = true;
                super.onAnimationEnd(animation);
            }
        });
        valueAnimator.setDuration(50);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        valueAnimator.start();
    }

    /**
     * Snaps first when step is above 1, then clamps, so a snap that rounds past an end is pulled
     * back into minLevel..maxLevel.
     */
    int clampLevel(int lvl) {
        if (step > 1) {
            lvl = snapToStep(lvl);
        }
        if (lvl > maxLevel) {
            lvl = maxLevel;
        } else if (lvl < minLevel) {
            lvl = minLevel;
        }
        return lvl;
    }

    /**
     * In two-way mode the shown value is centred on 50: level 80 shows 30 and level 20 shows -30.
     */
    int displayValue(int lvl) {
        if (!twoWayMode) return lvl;
        return lvl - 50;
    }

    /**
     * 触摸是否在滑块上
     */
    boolean isTouchOnThumb(float x, float y) {
        // The hit box is a square reaching 2.5 slider radii each way from the thumb centre. With
        // sliderRadiusPx 30, a touch within 75 px both horizontally and vertically counts.
        return Math.abs(x - (paddingLeft + ((float) level) * pixelsPerStep)) <= sliderRadiusPx * 2.5 &&
                Math.abs(y - centerY) <= sliderRadiusPx * 2.5;
    }

    /**
     * Rounds to the nearest multiple of step, with halves rounding up: step 5 turns 12 into 10 and
     * 13 into 15. Java division truncates toward zero, so -3 becomes 0.
     */
    int snapToStep(int lvl) {
        int modLvl = lvl % step;
        if (modLvl >= step / (float) 2) {
            lvl = (lvl / step + 1) * step;
        } else {
            lvl = lvl / step * step;
        }
        return lvl;
    }

    /**
     * The twoWay argument only decides whether the flag is shown; two-way drawing is set by
     * setIsTwoWayMode. This also starts the text fade and redraws through postInvalidate.
     */
    public void setFlag(boolean twoWay, int value) {
        this.showFlag = twoWay;
        this.flagLevel = value;
        startTextFadeAnimation();
        postInvalidate();
    }

    /**
     * The value is stored as given, then the frames of the zero-length animation clamp it, so 120
     * ends as 100. Touch is off for those 50 ms.
     */
    public void setFaceModelLevel(int tmpLevel) {
        level = tmpLevel;
        animateLevel(level, level);
    }

    public interface OnLevelChangeListener {
        void onLevelChanged(int level);

        void onLevelConfirmed(int level);

        void onTouchDone();
    }

    public void setOnLevelChangeListener(OnLevelChangeListener listener) {
        levelListener = listener;
    }

    /**
     * Any value other than VISIBLE hides the text.
     */
    public void setTextVisible(int visibility) {
        if (visibility == VISIBLE) {
            textVisible = true;
        } else {
            textVisible = false;
        }
        FaceModeLevelAdjustBar.this.invalidate();
    }

    public void fadeOut() {
        // Skipped only when already INVISIBLE. A GONE view still runs the fade and ends INVISIBLE.
        if (getVisibility() != INVISIBLE) {
            clearAnimation();
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 0);
            animator.setDuration(200);
            animator.addListener(new AnimatorListenerAdapter() {
                // Stops a fade that fadeIn interrupted from hiding the view when it ends.
                boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!cancelled) {
                        setVisibility(INVISIBLE);
                    }
                }
            });
            animator.start();
        }

    }

    public void fadeIn() {
        // Also runs when the view is visible but partly transparent, so it completes an
        // interrupted fadeOut from the current alpha.
        if (getVisibility() != VISIBLE || getAlpha() != 1.0f) {
            clearAnimation();
            ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", getAlpha(), 1);
            animator.setDuration(200);
            // Cancels a fadeOut still running, so its end does not hide the view again.
            animator.setAutoCancel(true);
            animator.start();
            // Visibility is restored at once while alpha climbs. With canShow false this call is
            // ignored and only alpha changes.
            setVisibility(VISIBLE);
        }
    }

    /**
     * Moves only the flag position. The flag is drawn only if setFlag turned it on.
     */
    public void setDefaultValue(int value) {
        flagLevel = value;
        postInvalidate();
    }


    /**
     * No redraw is requested. The change appears on the next draw and affects both the filled
     * segment and displayValue.
     */
    public void setIsTwoWayMode(boolean isTwoWayMode) {
        twoWayMode = isTwoWayMode;
    }

    public void setCanShow(boolean canShow) {
        this.canShow = canShow;
    }

    @Override
    public void setVisibility(int visibility) {
        // Hiding always passes; showing passes only while canShow is true.
        if (canShow || visibility != VISIBLE) {
            super.setVisibility(visibility);
        }
    }
}
