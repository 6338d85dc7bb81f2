package com.teltenia.camerapro.uimodule.statusbar;

import android.app.Activity;
import android.view.View;

/**
 * Adds light status bar icons on API 23 and up.
 */
class MarshmallowStatusBar extends LollipopStatusBar {
    @Override
    public void setLightStatusBar(Activity activity, boolean enabled) {
        // Replaces the decor view's whole system UI flag set with this one flag, or with none.
        activity.getWindow().getDecorView().setSystemUiVisibility(enabled ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
    }
}
