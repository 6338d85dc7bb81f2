/*
 * Imitates a colored status bar on API 19, where the bar can only be made translucent. It sets
 * FLAG_TRANSLUCENT_STATUS, pads the first content child down by the status bar height, and
 * overlays a plain View of that height filled with the color. Fullscreen windows are left with
 * only the translucent flag.
 */
package com.teltenia.camerapro.uimodule.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

@TargetApi(Build.VERSION_CODES.KITKAT)
class TranslucentStatusBar extends StatusBarBase {

    @Override
    public void setColor(Activity context, int color) {
        if (context == null) {
            throw new NullPointerException("context cannot be null!");
        }

        Window window = context.getWindow();

        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // A fullscreen window shows no status bar, so no padding or colored view is added.
        if ((window.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
            ViewGroup contentView = (ViewGroup) window.findViewById(android.R.id.content);
            // Pushes content below the translucent bar. This replaces the child's padding on all
            // four sides, zeroing left, right and bottom.
            contentView.getChildAt(0).setPadding(0, getStatusBarHeight(context), 0, 0);

            View statusBarView = new View(context);
            statusBarView.setBackgroundColor(ContextCompat.getColor(context, color));
            // The view is added over the content at the top with the bar's height. Each call adds
            // another such view.
            window.addContentView(statusBarView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getStatusBarHeight(context)));
        }
    }

    @Override
    public void setLightStatusBar(Activity activity, boolean enabled) {
    }
}
