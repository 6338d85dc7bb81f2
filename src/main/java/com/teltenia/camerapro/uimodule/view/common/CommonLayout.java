package com.teltenia.camerapro.uimodule.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A plain row that groups an icon and its text and takes the click for both.
 */
public class CommonLayout extends LinearLayout {
    public CommonLayout(Context context) {
        super(context);
    }

    public CommonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
