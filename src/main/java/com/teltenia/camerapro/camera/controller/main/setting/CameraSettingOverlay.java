/*
 * Routes camera-screen events to a SettingSubPanel built from the view, host and refresher passed
 * to the constructor. Rotation, grid, size, show and reset calls become alpha, grid, background
 * and enabled-state changes on that panel. Key, touch, settings-closed and grid-state events all
 * close the panel the same way, by deselecting it and hiding its content, and only do so while it
 * is selected.
 */
package com.teltenia.camerapro.camera.controller.main.setting;

import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

public class CameraSettingOverlay extends SettingControllerBase {
    private SettingSubPanel subPanel;

    public CameraSettingOverlay(View settingView, SettingHost flashController, SettingRefresher settingCallback) {
        subPanel = new SettingSubPanel(settingView, flashController, settingCallback);
    }

    @Override
    public void onRotate(float alpha) {
        subPanel.setButtonAlpha(alpha);
    }

    @Override
    public void hideContent() {
        subPanel.setGridVisible(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Volume keys close the sub panel whether or not it was open, then fall through so the
        // base class still handles the key.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            subPanel.setSelected(false);
            subPanel.setContentVisibility(View.GONE);
        } else if (keyCode == KeyEvent.KEYCODE_BACK && subPanel.isSelected()) {
            subPanel.setSelected(false);
            subPanel.setContentVisibility(View.GONE);
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public void setMultiGridState(boolean visible) {
        subPanel.setGridVisible(visible);
    }

    @Override
    public void onSizeChanged(int type, int value) {
        // Only type 5 is handled; any other type is ignored.
        if (type == 5) {
            subPanel.setButtonBackground(value);
        }
    }

    @Override
    public void onSettingsClosed() {
        if (subPanel.isSelected()) {
            subPanel.setSelected(false);
            subPanel.setContentVisibility(View.GONE);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res;
        // A touch while the sub panel is selected is used up to close it and is not passed to the
        // base class.
        if (subPanel.isSelected()) {
            subPanel.setSelected(false);
            subPanel.setContentVisibility(View.GONE);
            res = true;
        } else {
            res = super.onTouchEvent(event);
        }
        return res;
    }

    @Override
    public int getSettingValue(int item) {
        // Returns 0 for every item.
        return 0;
    }

    @Override
    public void onShow() {
        subPanel.setButtonEnabled(false);
    }

    @Override
    public void onReset() {
        subPanel.setButtonEnabled(true);
    }

    @Override
    public void setGridState(boolean visible) {
        // The visible argument is not used here; this only closes an open sub panel.
        if (subPanel.isSelected()) {
            subPanel.setSelected(false);
            subPanel.setContentVisibility(View.GONE);
        }
    }
}
