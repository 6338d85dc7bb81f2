package com.teltenia.camerapro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view laid over the camera preview; its owner hears of it through a ViewCallback.
 */
public class OverlayView extends View {
    public interface ViewCallback {
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
