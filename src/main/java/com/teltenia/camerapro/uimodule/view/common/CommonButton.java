package com.teltenia.camerapro.uimodule.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The editor's plain tool button.
 */
public class CommonButton extends Button {
    public CommonButton(Context context) {
        super(context);
    }

    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
