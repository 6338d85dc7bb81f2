package com.teltenia.camerapro.uimodule.statusbar;

import android.content.Context;

import com.lemon.faceu.common.util.StatusBarUtils;

/**
 * What every strategy shares: the light-mode choice and the bar's height from the platform.
 */
abstract class StatusBarBase implements StatusBarStrategy {
    boolean lightMode;

    @Override
    public void enableLightMode() {
        lightMode = true;
    }

    @Override
    public void disableLightMode() {
        lightMode = false;
    }

    @Override
    public int getStatusBarHeight(Context context) {
        return StatusBarUtils.getStatusBarHeight(context);
    }
}
