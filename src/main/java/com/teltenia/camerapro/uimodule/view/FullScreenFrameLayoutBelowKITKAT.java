/*
 * FrameLayout that, on API 19 and above, records the left, top and right system window insets in
 * systemInsets and zeroes them, so only the bottom inset reaches FrameLayout. Unlike
 * FullScreenFrameLayout, it does this on every API from 19 up, not only below 21.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FullScreenFrameLayoutBelowKITKAT extends FrameLayout {

    public FullScreenFrameLayoutBelowKITKAT(final Context context) {
        super(context);
    }

    public FullScreenFrameLayoutBelowKITKAT(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenFrameLayoutBelowKITKAT(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    private int[] systemInsets = new int[4]; // left, top, right

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT >= 19) {
            systemInsets[0] = insets.left;
            systemInsets[1] = insets.top;
            systemInsets[2] = insets.right;
            // The rect is zeroed in place, so super receives only the bottom inset.
            insets.left = 0;
            insets.top = 0;
            insets.right = 0;
        }
        return super.fitSystemWindows(insets);
    }
}
