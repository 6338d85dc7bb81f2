/*
 * A TextureView whose destroyHardwareResources override does nothing. The base class's own cleanup
 * in that method never runs, so the view's hardware-backed resources are kept.
 */
package com.teltenia.camerapro.uimodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.TextureView;

public class NoDestoryTextureView extends TextureView {
    public NoDestoryTextureView(Context context) {
        super(context);
    }

    public NoDestoryTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoDestoryTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void destroyHardwareResources() {
        // Intentionally keeps the hardware resources alive.
    }
}
