/*
 * Draws text with an outline by keeping a second TextView, never added to the view tree, whose
 * paint strokes the glyphs. onDraw paints that copy first and the normal text over it. The copy
 * mirrors this view's text, layout params, measure specs and bounds so the two renderings line up.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltenia.camerapro.uimodule.R;

public class StrokeTextView extends TextView {
    /**
     * When attrs are given, it is built from the same attributes, so it shares font size and
     * style; only its paint style, stroke width, colour and gravity are changed.
     */
    private TextView	outlineView			= null;
    private float		strokeWidth;
    private int		strokeColor;

    public StrokeTextView(final Context context) {
        super(context);
        outlineView = new TextView(context);
        this.readAttributes(null);
    }
    public StrokeTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        outlineView = new TextView(context, attrs);
        this.readAttributes(attrs);
    }
    public StrokeTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        outlineView = new TextView(context, attrs, defStyle);
        this.readAttributes(attrs);
    }
    /**
     * The outline is applied only when strokeColor is present, and the width then defaults to 1
     * pixel. A null set applies no stroke.
     */
    public void readAttributes(final AttributeSet attrs) {
        if (attrs != null) {
            final TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.StrokeTextView);
            if (typedArray.hasValue(R.styleable.StrokeTextView_strokeColor)) {
                this
                        .setStroke(typedArray.getDimensionPixelSize(R.styleable.StrokeTextView_strokeWidth, 1), typedArray.getColor(R.styleable.StrokeTextView_strokeColor, Color.BLACK));
            }
            typedArray.recycle();
        }
    }
    public void setStroke(final float width, final int color) {
        strokeWidth = width;
        strokeColor = color;
        applyStroke();
    }
    /**
     * Gravity is copied at call time, so a later setGravity on this view is not mirrored until the
     * stroke is set again.
     */
    private void applyStroke() {
        final TextPaint paint = outlineView.getPaint();
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        outlineView.setTextColor(strokeColor);
        outlineView.setGravity(this.getGravity());
        invalidate();
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineView.setLayoutParams(params);
    }
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final CharSequence outlineText = outlineView.getText();
        // Keeps the outline text in step before measuring it with the same specs.
        if (outlineText == null || !outlineText.equals(this.getText())) {
            outlineView.setText(this.getText());
            postInvalidate();
        }
        outlineView.measure(widthMeasureSpec, heightMeasureSpec);
    }
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineView.layout(left, top, right, bottom);
    }
    @Override
    protected void onDraw(final Canvas canvas) {
        // The stroke is painted first, so the filled text drawn by super covers the inner half of
        // the outline.
        outlineView.setText(getText());
        outlineView.draw(canvas);
        super.onDraw(canvas);
    }
}
