/*
 * RelativeLayout that inflates the divider layout into itself as children; the one- and
 * two-argument constructors delegate to the three-argument one, so every path inflates it exactly
 * once.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.teltenia.camerapro.uimodule.R;

/**
 * 分割线
 */

public class AppDividerBar extends RelativeLayout {
    public AppDividerBar(Context context) {
        this(context, null);
    }

    public AppDividerBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppDividerBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.layout_app_divider, this);
    }
}
