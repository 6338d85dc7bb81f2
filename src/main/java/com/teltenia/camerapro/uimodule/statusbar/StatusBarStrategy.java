/*
 * The contract StatusBar forwards its static calls to. Each API-level implementation decides which
 * calls have any effect, and setColor receives a color resource id.
 */
package com.teltenia.camerapro.uimodule.statusbar;

import android.app.Activity;
import android.content.Context;

interface StatusBarStrategy {
    void setColor(Activity context, int color);

    void setLightStatusBar(Activity activity, boolean enabled);

    void enableLightMode();

    void disableLightMode();

    int getStatusBarHeight(Context context);
}
