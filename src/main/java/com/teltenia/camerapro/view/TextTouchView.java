package com.teltenia.camerapro.view;

import android.content.Context;
import android.util.AttributeSet;

import com.lemon.faceu.common.util.DisplayUtil;

/**
 * The confirmed text as a bitmap over the content. It slides in from where the editor showed it
 * (start location) to where it is laid (the first layout puts it at the centre of the content).
 */
public class TextTouchView extends TouchableView {
    int layoutHeight;
    float targetX;
    float targetY;

    public TextTouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpLayoutHeight(int height) {
        layoutHeight = height;
    }

    /**
     * Lays the text in the middle of the content, in the screen's width.
     */
    public void applyFirstLayout() {
        if (bitmap != null) {
            targetX = (DisplayUtil.getScreenWidth() - bitmap.getWidth()) / 2f;
            targetY = (layoutHeight - bitmap.getHeight()) / 2f;
        }
    }

    /**
     * The text starts at the editor's line (screen y minus the content top) before it slides.
     */
    public void setStartLocation(int contentTop) {
        float x = leftPoint.x;
        float y = leftPoint.y;
        if (x != 0 || y != 0) {
            targetX = x;
            targetY = y;
        }
        leftPoint.set(bitmap == null ? 0 : (DisplayUtil.getScreenWidth() - bitmap.getWidth()) / 2f,
                Math.max(0, layoutHeight * 0.618f - contentTop));
    }

    public float getDistanceX() {
        return targetX - leftPoint.x;
    }

    public float getDistanceY() {
        return targetY - leftPoint.y;
    }

    /**
     * Puts the text on the inline bar's line.
     */
    public void setLocation(float y) {
        leftPoint.set(bitmap == null ? 0 : (DisplayUtil.getScreenWidth() - bitmap.getWidth()) / 2f, y);
        targetX = leftPoint.x;
        targetY = y;
        invalidate();
    }

    @Override
    protected void onMoveEnd() {
        targetX = leftPoint.x;
        targetY = leftPoint.y;
    }
}
