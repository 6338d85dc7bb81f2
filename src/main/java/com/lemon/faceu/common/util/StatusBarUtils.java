package com.lemon.faceu.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.teltenia.camerapro.R;

public class StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * Lays the screen out under the status bar; hideNavigation also hides the navigation bar
     * (sticky immersive).
     */
    public static void applyStatusBar(Activity activity, boolean hideNavigation) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        if (hideNavigation) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        View decor = activity.getWindow().getDecorView();
        decor.setTag(R.id.status_bar_flags, flags);
        decor.setSystemUiVisibility(flags);
    }

    /** The system drops the flags while the window has no focus: they are set again with it. */
    public static void onFocusChanged(Activity activity, boolean hasFocus) {
        View decor = activity.getWindow().getDecorView();
        Object flags = decor.getTag(R.id.status_bar_flags);
        if (hasFocus && flags instanceof Integer) {
            decor.setSystemUiVisibility((Integer) flags);
        }
    }
}
