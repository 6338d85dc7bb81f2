/*
 * Colors the status bar and navigation bar on API 21 and up. It does this by clearing translucent
 * status, letting the window draw the system bar backgrounds, and laying content out behind the
 * status bar. setLightStatusBar does nothing here; MarshmallowStatusBar overrides it.
 */
package com.teltenia.camerapro.uimodule.statusbar;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

class LollipopStatusBar extends StatusBarBase {

    @Override
    public void setColor(Activity context, int color) {
        if (context == null) {
            throw new NullPointerException("context cannot be null!");
        }

        Window window = context.getWindow();
        // setStatusBarColor only takes effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and
        // FLAG_TRANSLUCENT_STATUS cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // This replaces the decor view's whole flag set. LAYOUT_FULLSCREEN lets content extend
        // under the status bar.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // color is a color resource id, resolved here. The same color is applied to the navigation
        // bar.
        window.setStatusBarColor(ContextCompat.getColor(context, color));
        context.getWindow().setNavigationBarColor(ContextCompat.getColor(context, color));
    }

    @Override
    public void setLightStatusBar(Activity activity, boolean enabled) {
    }
}
