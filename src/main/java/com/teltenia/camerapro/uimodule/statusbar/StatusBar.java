/*
 * Static entry points that forward every call to one StatusBarStrategy. The strategy is chosen
 * once, when the class loads, by API level.
 */
package com.teltenia.camerapro.uimodule.statusbar;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

public class StatusBar {

    private static StatusBarStrategy strategy;

    // Pick the implementation matching the platform's status bar capabilities
    static {
        // Checks run from the highest level down. For example, 23 and up gets Marshmallow
        // (Lollipop coloring plus light mode), 21–22 gets Lollipop, 19–20 gets Translucent, and
        // anything lower gets None.
        if (Build.VERSION.SDK_INT >= 23) {
            strategy = new MarshmallowStatusBar();
        } else if (Build.VERSION.SDK_INT >= 21) {
            strategy = new LollipopStatusBar();
        } else if (Build.VERSION.SDK_INT >= 19) {
            strategy = new TranslucentStatusBar();
        } else {
            strategy = new StatusBarNone();
        }
    }

    /**
     * The boolean picks which of two strategy methods to call; it is not passed through.
     */
    public static void setLightMode(boolean isLightMode) {
        if (isLightMode) {
            strategy.enableLightMode();
        } else {
            strategy.disableLightMode();
        }
    }

    /**
     * color is a color resource id, since the shown implementations resolve it with
     * ContextCompat.getColor.
     */
    public static void setColor(Activity context, int color) {
        strategy.setColor(context, color);
    }

    public static void setLightStatusBar(Activity activity, boolean enabled) {
        strategy.setLightStatusBar(activity, enabled);
    }

    public static int getStatusBarHeight(Context context) {
        return strategy.getStatusBarHeight(context);
    }
}
