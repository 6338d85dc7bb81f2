// Stand-in for the camera plugin's grid status bar: tells the current camera ratio.
package com.lemon.faceu.plugin.camera.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Stand-in for the camera plugin's grid status bar: tells the current camera ratio.
 */
public class GridStatusView extends TextView {
    public int cameraRatio;

    public GridStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void update(int cameraRatio) {
        this.cameraRatio = cameraRatio;
        setText(cameraRatio == 0 ? "9:16" : cameraRatio == 1 ? "3:4" : cameraRatio == 2 ? "1:1" : "O");
    }

    public void setStatusVisible(boolean visible) {
        setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
