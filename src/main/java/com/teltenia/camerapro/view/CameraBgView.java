package com.teltenia.camerapro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The area behind the camera preview. The preview rect depends on the camera ratio (0 full
 * screen, 1 3:4, 2 1:1, from the top); the panels sit in the space below it.
 */
public class CameraBgView extends View {
    private int cameraRatio;

    public CameraBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCurCameraRatio() {
        return cameraRatio;
    }

    /**
     * The height under the preview rect (0 in full screen).
     */
    public int getTargetRectBottomHeight() {
        int previewHeight;
        switch (cameraRatio) {
            case 1:
                previewHeight = getWidth() * 4 / 3;
                break;
            case 2:
                previewHeight = getWidth();
                break;
            default:
                previewHeight = getHeight();
                break;
        }
        return Math.max(0, getHeight() - previewHeight);
    }
}
