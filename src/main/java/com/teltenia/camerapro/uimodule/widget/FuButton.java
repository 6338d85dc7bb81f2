/*
 * Builds a button whose background is a pill-shaped, state-dependent color and whose text color
 * changes when pressed, all read from styled attributes. The colors are read once in the
 * constructor; the drawables are rebuilt in onSizeChanged because their corner radius depends on
 * the measured height. Before the first size change the inherited background and text colors
 * remain.
 */
package com.teltenia.camerapro.uimodule.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.Gravity;

import com.teltenia.camerapro.uimodule.AppResources;

/**
 * 彩色按钮
 * 支持背景圆角矩形颜色、颜色和文字颜色定制
 */
public class FuButton extends AppCompatButton{

    private int textColorNormal;
    private int textColorPressed;

    private int backgroundColorNormal;
    private int backgroundColorPressed;
    private int backgroundColorDisabled;
    private StateListDrawable backgroundStates;
    private ColorStateList textColors;

    /**
     * -1 as an ARGB int has every bit set, i.e. opaque white, so unset text colors become white.
     */
    private final int NO_COLOR = -1;
    /**
     * Defaults used when the layout omits a background color attribute.
     */
    private final int DEFAULT_BG_NORMAL = Color.parseColor("#32DAC3");
    private final int DEFAULT_BG_PRESSED = Color.parseColor("#9FDBD2");
    private final int DEFAULT_BG_DISABLED = Color.parseColor("#9FDBD2");

    private FuButton(Context context) {
        this(context, null);
    }

    public FuButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.FuButton);
        backgroundColorNormal = typedArray.getColor(AppResources.Styleable.FuButton_backgroundColorNormal, DEFAULT_BG_NORMAL);
        backgroundColorPressed = typedArray
                .getColor(AppResources.Styleable.FuButton_backgroundColorPressed, DEFAULT_BG_PRESSED);
        backgroundColorDisabled = typedArray
                .getColor(AppResources.Styleable.FuButton_backgroundColorDisabled, DEFAULT_BG_DISABLED);
        textColorNormal = typedArray.getColor(AppResources.Styleable.FuButton_textColorNormal, NO_COLOR);
        textColorPressed = typedArray.getColor(AppResources.Styleable.FuButton_textColorPressed, NO_COLOR);
        // The TypedArray has to be recycled once all values are read.
        typedArray.recycle();
        setGravity(Gravity.CENTER);
    }

    private void update() {
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}};
        // Order matches states: the pressed color first, then the empty state set as the fallback
        // for everything else.
        int[] colors = new int[]{textColorPressed, textColorNormal};
        textColors = new ColorStateList(states, colors);
        setTextColor(textColors);
        PaintDrawable shapeNormal = new PaintDrawable(backgroundColorNormal);
        // Half the height makes the ends fully round, e.g. a 40 px tall button gets radius 20;
        // integer division rounds odd heights down.
        shapeNormal.setCornerRadius(getMeasuredHeight() / 2);
        PaintDrawable shapeDisable = new PaintDrawable(backgroundColorDisabled);
        shapeDisable.setCornerRadius(getMeasuredHeight() / 2);
        PaintDrawable shapePressed = new PaintDrawable(backgroundColorPressed);
        shapePressed.setCornerRadius(getMeasuredHeight() / 2);
        backgroundStates = new StateListDrawable();
        // A StateListDrawable uses the first entry that matches, so disabled wins over pressed and
        // the empty set goes last as the default.
        backgroundStates.addState(new int[]{-android.R.attr.state_enabled}, shapeDisable);
        backgroundStates.addState(new int[]{android.R.attr.state_pressed}, shapePressed);
        int[] nullStateSet = new int[]{};
        backgroundStates.addState(nullStateSet, shapeNormal);
        setBackground(backgroundStates);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
        update();
    }
}
