/*
 * Fallback for API levels below 19. setColor and setLightStatusBar do nothing, and the remaining
 * methods are inherited from StatusBarBase.
 */
package com.teltenia.camerapro.uimodule.statusbar;

import android.app.Activity;

public class StatusBarNone extends StatusBarBase {

    @Override
    public void setColor(Activity context, int color) {

    }

    @Override
    public void setLightStatusBar(Activity activity, boolean enabled) {
    }
}
