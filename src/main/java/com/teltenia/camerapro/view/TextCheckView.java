package com.teltenia.camerapro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A text tab: a tap reports the view's id to its listener; selection is set from outside.
 */
public class TextCheckView extends TextView {
    public interface OnCheckListener {
        void onCheck(int id);
    }

    private OnCheckListener listener;

    public TextCheckView(Context context) {
        this(context, null);
    }

    public TextCheckView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCheck(getId());
                }
            }
        });
    }

    public void setOnCheckListener(OnCheckListener listener) {
        this.listener = listener;
    }
}
