/*
 * FrameLayout that, on API 19 and 20, removes the left, top and right system window insets before
 * FrameLayout applies them and stores them in systemInsets, passing only the bottom inset on. From
 * API 21 both inset callbacks go straight to FrameLayout unchanged.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.WindowInsets;
import android.widget.FrameLayout;

public class FullScreenFrameLayout extends FrameLayout {

    public FullScreenFrameLayout(final Context context) {
        super(context);
    }

    public FullScreenFrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenFrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Slots 0 to 2 hold the removed left, top and right insets. The last slot is never written.
     */
    private int[] systemInsets = new int[4]; // left, top, right

    @Override
    protected final boolean fitSystemWindows(Rect insets) {
        boolean val;
        if (Build.VERSION.SDK_INT >= 21) {
            val = super.fitSystemWindows(insets);
        } else {
            // Below 19 the insets pass through untouched. On 19 and 20 the rect is zeroed in place
            // on three sides before FrameLayout sees it.
            if (Build.VERSION.SDK_INT >= 19) {
                systemInsets[0] = insets.left;
                systemInsets[1] = insets.top;
                systemInsets[2] = insets.right;
                insets.left = 0;
                insets.top = 0;
                insets.right = 0;
            }
            val = super.fitSystemWindows(insets);
        }
        return val;
    }

    @Override
    public final WindowInsets onApplyWindowInsets(final WindowInsets windowInsets) {
        WindowInsets val;
        WindowInsets result = windowInsets;
        if (Build.VERSION.SDK_INT >= 21) {
            result = super.onApplyWindowInsets(windowInsets);
            val = result;
        } else {
            // Only API 20 reaches this branch, where the insets are replaced by a copy that keeps
            // just the bottom value. Below 20 the argument is returned as given.
            if (Build.VERSION.SDK_INT >= 20) {
                systemInsets[0] = windowInsets.getSystemWindowInsetLeft();
                systemInsets[1] = windowInsets.getSystemWindowInsetTop();
                systemInsets[2] = windowInsets.getSystemWindowInsetRight();
                WindowInsets tempWi = windowInsets.replaceSystemWindowInsets(0, 0, 0, windowInsets.getSystemWindowInsetBottom());
                result = super.onApplyWindowInsets(tempWi);
            }
            val = result;
        }
        return val;
    }
}
