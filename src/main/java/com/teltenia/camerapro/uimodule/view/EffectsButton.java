package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An icon button that tells its listener about a click. A press shrinks it a little until
 * release, as feedback.
 */
public class EffectsButton extends ImageView {

    public interface EffectButtonClickListener {
        void onClickEffectButton();
    }

    private EffectButtonClickListener clickListener;

    public EffectsButton(Context context) {
        this(context, null);
    }

    public EffectsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(new OnClickListener() {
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

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        float scale = pressed ? 0.9f : 1f;
        setScaleX(scale);
        setScaleY(scale);
    }
}
