package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * The round icon button of the camera screen and the effect panels; a tap is passed to its
 * EffectButtonClickListener.
 */
public class EffectsButton extends Button {
    public interface EffectButtonClickListener {
        void onClickEffectButton();
    }

    private EffectButtonClickListener clickListener;

    public EffectsButton(Context context) {
        this(context, null);
    }

    public EffectsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClickEffectButton();
                }
            }
        });
    }

    public void setOnClickEffectButtonListener(EffectButtonClickListener listener) {
        clickListener = listener;
    }
}
