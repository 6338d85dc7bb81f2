/*
 * Draws a horizontal progress bar as a reached bar, a percent label on a white patch, and an
 * unreached bar. Colors, bar heights, text size and offset, max and progress come from XML
 * attributes with defaults, and setters can change them. Each onDraw recomputes the rectangles
 * from the current size, padding and progress, with or without the label. onMeasure sizes the view
 * from the text size and bar heights. onSaveInstanceState writes the settings to a Bundle, and
 * onRestoreInstanceState reads them back and rebuilds the paints.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;

import com.lemon.faceu.common.util.DisplayUtil;

public class NumberProgressBar extends View {

    public enum TextVisibility {
        Visible, Invisible
    }

    private final int defaultTextColor = Color.rgb(66, 145, 241);
    private final int defaultReachedBarColor = Color.rgb(66, 145, 241);
    private final int defaultUnreachedBarColor = Color.rgb(204, 204, 204);

    /**
     * Only the initializer and setMax, which ignores values of 0 or less, assign max. getMax() is
     * therefore always positive and safe to divide by.
     */
    private int max = 100;
    private int progress = 0;
    /**
     * The prefix and suffix wrap the percent number. Their setters turn null into "".
     */
    private String suffix = "%";
    private String prefix = "";



    private Paint reachedPaint;
    private Paint unreachedPaint;
    private Paint textPaint;
    private Paint highlightPaint;

    /**
     * The label's width, position and text are recomputed on each draw with text.
     */
    private float textWidth;
    private float textX;
    private float textY;
    private String progressText;
    /**
     * These rectangles are reused on every draw instead of being allocated in onDraw.
     */
    private RectF unreachedRect = new RectF(0, 0, 0, 0);
    private RectF reachedRect = new RectF(0, 0, 0, 0);
    private RectF textBackgroundRect = new RectF(0, 0, 0, 0);
    private boolean drawUnreachedBar = true;
    private boolean drawReachedBar = true;

    private boolean textVisible = true;

    /**
     * 圆角的大小
     **/
    private int angle = 20;

    /**
     * for save and restore instance of progressbar
     */
    private int textColor;

    private float textSize;
    private float reachedBarHeight;
    private float unreachedBarHeight;

    private int reachedBarColor;
    private int unreachedBarColor;

    /**
     * Field initializers run after View's constructor, so getResources() can already be used here.
     */
    private final float defaultReachedBarHeight = this.dp2px(1.5f);
    private final float defaultUnreachedBarHeight = this.dp2px(1.0f);
    private final float defaultTextSize = this.sp2px(10);
    private final float defaultTextOffset = this.dp2px(3.0f);

    private float textOffset;

    private OnProgressBarListener progressBarListener;

    public NumberProgressBar(Context context) {
        this(context, null);
    }

    public NumberProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 自定义进度条
     * @param context
     * @param attrs
     * @param defStyle
     */
    public NumberProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // A text visibility value of 0 keeps the label, and any other value hides it.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar, defStyle, 0);
        this.reachedBarColor = typedArray.getColor(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_reached_color, this.defaultReachedBarColor);
        this.unreachedBarColor = typedArray.getColor(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_unreached_color, this.defaultUnreachedBarColor);
        this.textColor = typedArray.getColor(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_text_color, this.defaultTextColor);
        this.textSize = typedArray.getDimension(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_text_size, this.defaultTextSize);
        this.reachedBarHeight = typedArray.getDimension(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_reached_bar_height, this.defaultReachedBarHeight);
        this.unreachedBarHeight = typedArray.getDimension(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_unreached_bar_height, this.defaultUnreachedBarHeight);
        this.textOffset = typedArray.getDimension(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_text_offset, this.defaultTextOffset);
        int textVisible = typedArray.getInt(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_text_visibility, 0);
        if (textVisible != 0) {
            this.textVisible = false;
        }

        // max is set before progress so progress is checked against the configured max. With max
        // 200 and current 150, setting progress first would test 150 against the default 100 and
        // drop it.
        this.setMax(typedArray.getInt(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_max, 100));
        this.setProgress(typedArray.getInt(com.teltenia.camerapro.uimodule.AppResources.Styleable.NumberProgressBar_progress_current, 0));

        typedArray.recycle();



        // The paints are made last because they copy the colors and text size read above. setMax
        // and setProgress do not touch the paints.
        this.initPaints();
    }

    /**
     * Corner radius in pixels for both bars. It does not invalidate, so it takes effect on the
     * next draw.
     */
    public void setAngle(int angle) {
        this.angle = angle;
    }

    @Override
    protected int getSuggestedMinimumWidth() {
        return (int) this.textSize;
    }

    @Override
    protected int getSuggestedMinimumHeight() {
        // The minimum height is the tallest of the text size and the two bar heights.
        return Math.max((int) this.textSize, Math.max((int) this.reachedBarHeight, (int) this.unreachedBarHeight));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureDimension(widthMeasureSpec, true);
        int height = measureDimension(heightMeasureSpec, false);
        setMeasuredDimension(width, height);
    }

    /**
     * EXACTLY uses the given size. Otherwise the result is the suggested minimum plus padding, and
     * AT_MOST then widens the width to the limit but caps the height. Example with AT_MOST 300 and
     * a minimum of 30: width 300, height 30. UNSPECIFIED keeps minimum plus padding.
     */
    private int measureDimension(int measureSpec, boolean isWidth) {
        int result;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        int padding = isWidth ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();

        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = isWidth ? this.getSuggestedMinimumWidth() : this.getSuggestedMinimumHeight();
            result += padding;

            if (mode == MeasureSpec.AT_MOST) {
                if (isWidth) {
                    result = Math.max(result, size);
                } else {
                    result = Math.min(result, size);
                }
            }
        }

        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The layout is chosen on every draw, so changing text visibility needs only an
        // invalidate.
        if (textVisible) {
            this.calculateRectsWithText();
        } else {
            this.calculateRectsWithoutText();
        }

        if (drawReachedBar) {
            canvas.drawRoundRect(reachedRect, angle, angle, reachedPaint);
        }
        if (drawUnreachedBar) {
            canvas.drawRoundRect(unreachedRect, angle, angle, unreachedPaint);
        }
        // The label and its white patch are drawn last, over any part of the bars inside the
        // patch.
        if (textVisible) {
            canvas.drawRect(textBackgroundRect, highlightPaint);
            canvas.drawText(progressText, textX, textY, textPaint);
        }

    }

    private void initPaints() {
        this.reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.reachedPaint.setColor(this.reachedBarColor);

        this.unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.unreachedPaint.setColor(this.unreachedBarColor);

        this.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.textPaint.setColor(this.textColor);
        this.textPaint.setTextSize(this.textSize);

        this.highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.highlightPaint.setColor(0xFFFFFFFF);
    }

    /**
     * The reached bar ends at the progress fraction of the content width. With width 200, no
     * padding and progress 25 of 100, it ends at 200 / 100 * 25 = 50, and the unreached bar runs
     * from 50 to 200. Both bars are centred vertically.
     */
    private void calculateRectsWithoutText() {
        this.drawReachedBar = true;
        this.drawUnreachedBar = true;
        this.reachedRect.left = getPaddingLeft();
        this.reachedRect.top = getHeight() / 2.0f - this.reachedBarHeight / 2.0f;
        this.reachedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        this.reachedRect.bottom = getHeight() / 2.0f + this.reachedBarHeight / 2.0f;

        this.unreachedRect.left = this.reachedRect.right;
        this.unreachedRect.right = getWidth() - getPaddingRight();
        this.unreachedRect.top = getHeight() / 2.0f + -this.unreachedBarHeight / 2.0f;
        this.unreachedRect.bottom = getHeight() / 2.0f + this.unreachedBarHeight / 2.0f;
    }

    private void calculateRectsWithText() {
        // Integer division truncates. Progress 1 of 3 shows 33.
        this.progressText = String.format("%d", getProgress() * 100 / getMax());
        this.progressText = this.prefix + this.progressText + this.suffix;
        this.textWidth = this.textPaint.measureText(this.progressText);

        // At 0 there is no reached bar, and the label starts at the left padding.
        if (getProgress() == 0) {
            this.drawReachedBar = false;
            this.textX = getPaddingLeft();
        } else {
            this.drawReachedBar = true;
            this.reachedRect.left = getPaddingLeft();
            this.reachedRect.top = getHeight() / 2.0f - this.reachedBarHeight / 2.0f;
            // The bar stops textOffset short of the progress point, and the label starts
            // textOffset after the bar. With content width 200, progress 50 of 100 and offset 3,
            // the bar ends at 97 and the label starts at 100.
            this.reachedRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() - this.textOffset + getPaddingLeft();
            this.reachedRect.bottom = getHeight() / 2.0f + this.reachedBarHeight / 2.0f;
            this.textX = this.reachedRect.right + this.textOffset;
        }
        // The baseline is the centre minus the mean of descent and ascent. Ascent is negative, so
        // this centres the glyphs vertically.
        this.textY = (int) ((getHeight() / 2.0f) - ((this.textPaint.descent() + this.textPaint.ascent()) / 2.0f));

        // Keeps the label inside the right padding and pulls the bar end back with it. With width
        // 200, label width 30 and textX 190, textX becomes 170 and the bar ends at 167.
        if ((this.textX + this.textWidth) >= getWidth() - getPaddingRight()) {
            this.textX = getWidth() - getPaddingRight() - this.textWidth;
            this.reachedRect.right = this.textX - this.textOffset;
        }

        // There is no unreached bar if no room is left after the label. Otherwise it starts 12dp
        // to the left of the label's end plus offset.
        float unreachedBarStart = this.textX + this.textWidth + this.textOffset;
        if (unreachedBarStart >= getWidth() - getPaddingRight()) {
            this.drawUnreachedBar = false;
        } else {
            this.drawUnreachedBar = true;
            this.unreachedRect.left = unreachedBarStart - DisplayUtil.dpToPx(12);
            this.unreachedRect.right = getWidth() - getPaddingRight();
            this.unreachedRect.top = getHeight() / 2.0f + -this.unreachedBarHeight / 2.0f;
            this.unreachedRect.bottom = getHeight() / 2.0f + this.unreachedBarHeight / 2.0f;
        }

        // The white patch spans from the reached bar's end to 4px past the label and is as tall as
        // the reached bar.
        this.textBackgroundRect.left = this.reachedRect.right;
        this.textBackgroundRect.right = this.textX + this.textWidth + 4f;
        this.textBackgroundRect.top = reachedRect.top;
        this.textBackgroundRect.bottom = reachedRect.bottom;
    }

    public int getTextColor() {
        return this.textColor;
    }

    public float getProgressTextSize() {
        return this.textSize;
    }

    public int getUnreachedBarColor() {
        return this.unreachedBarColor;
    }

    public int getReachedBarColor() {
        return this.reachedBarColor;
    }

    public int getProgress() {
        return this.progress;
    }

    public int getMax() {
        return this.max;
    }

    public float getReachedBarHeight() {
        return this.reachedBarHeight;
    }

    public float getUnreachedBarHeight() {
        return this.unreachedBarHeight;
    }

    public void setProgressTextSize(float textSize) {
        this.textSize = textSize;
        this.textPaint.setTextSize(this.textSize);
        this.invalidate();
    }

    public void setProgressTextColor(int textColor) {
        this.textColor = textColor;
        this.textPaint.setColor(this.textColor);
        this.invalidate();
    }

    public void setUnreachedBarColor(int barColor) {
        this.unreachedBarColor = barColor;
        this.unreachedPaint.setColor(this.unreachedBarColor);
        this.invalidate();
    }

    public void setReachedBarColor(int progressColor) {
        this.reachedBarColor = progressColor;
        this.reachedPaint.setColor(this.reachedBarColor);
        this.invalidate();
    }

    /**
     * Bar heights take effect on the next draw and do not trigger a new measure.
     */
    public void setReachedBarHeight(float height) {
        this.reachedBarHeight = height;
    }

    public void setUnreachedBarHeight(float height) {
        this.unreachedBarHeight = height;
    }

    /**
     * progress is not adjusted. A max lower than the current progress makes the label exceed 100.
     */
    public void setMax(int maxProgress) {
        if (maxProgress > 0) {
            this.max = maxProgress;
            this.invalidate();
        }
    }

    public void setSuffix(String suffix) {
        if (suffix == null)
            this.suffix = "";
        else
            this.suffix = suffix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public void setPrefix(String prefix) {
        if (prefix == null)
            this.prefix = "";
        else
            this.prefix = prefix;
    }

    public String getPrefix() {
        return this.prefix;
    }

    /**
     * Values out of range are ignored, not clamped. With max 100, setProgress(150) leaves progress
     * unchanged.
     */
    public void setProgress(int progress) {
        if (progress <= getMax() && progress >= 0) {
            this.progress = progress;
            this.invalidate();
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is nested under "saved_instance" and handed back to it on restore.
        Bundle bundle = new Bundle();
        bundle.putParcelable("saved_instance", super.onSaveInstanceState());
        bundle.putInt("text_color", this.getTextColor());
        bundle.putFloat("text_size", this.getProgressTextSize());
        bundle.putFloat("reached_bar_height", this.getReachedBarHeight());
        bundle.putFloat("unreached_bar_height", this.getUnreachedBarHeight());
        bundle.putInt("reached_bar_color", this.getReachedBarColor());
        bundle.putInt("unreached_bar_color", this.getUnreachedBarColor());
        bundle.putInt("max", this.getMax());
        bundle.putInt("progress", this.getProgress());
        bundle.putString("suffix", this.getSuffix());
        bundle.putString("prefix", this.getPrefix());
        bundle.putBoolean("text_visibility", this.getProgressTextVisibility());

        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            this.textColor = bundle.getInt("text_color");
            this.textSize = bundle.getFloat("text_size");
            this.reachedBarHeight = bundle.getFloat("reached_bar_height");
            this.unreachedBarHeight = bundle.getFloat("unreached_bar_height");
            this.reachedBarColor = bundle.getInt("reached_bar_color");
            this.unreachedBarColor = bundle.getInt("unreached_bar_color");
            // The paints are rebuilt from the restored fields. Keys missing from the Bundle read
            // as 0, and setMax ignores 0.
            this.initPaints();
            this.setMax(bundle.getInt("max"));
            this.setProgress(bundle.getInt("progress"));
            this.setPrefix(bundle.getString("prefix"));
            this.setSuffix(bundle.getString("suffix"));
            this.setProgressTextVisibility(bundle.getBoolean("text_visibility") ? TextVisibility.Visible : TextVisibility.Invisible);
            super.onRestoreInstanceState(bundle.getParcelable("saved_instance"));

            return;
        }

        super.onRestoreInstanceState(state);
    }

    /**
     * Adds 0.5 for rounding even though the result is a float. At density 2, 1.5dp gives 3.5.
     */
    public float dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return dp * scale + 0.5f;
    }

    /**
     * Uses scaledDensity, so the text size follows the user's font scale.
     */
    public float sp2px(float sp) {
        final float scale = this.getResources().getDisplayMetrics().scaledDensity;
        return sp * scale;
    }

    public void setProgressTextVisibility(TextVisibility visibility) {
        this.textVisible = visibility == TextVisibility.Visible;
        this.invalidate();
    }

    public boolean getProgressTextVisibility() {
        return this.textVisible;
    }

    /**
     * The listener is only stored.
     */
    public void setOnProgressBarListener(OnProgressBarListener listener) {
        this.progressBarListener = listener;
    }

    public interface OnProgressBarListener {
    }
}
