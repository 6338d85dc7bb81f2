// Stand-in for the camera plugin's front light: the screen turns white at full brightness while a
// front-camera picture is taken, and back afterwards.
package com.lemon.faceu.plugin.camera.misc;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

/**
 * Stand-in for the camera plugin's front light: the screen turns white at full brightness while a
 * front-camera picture is taken, and back afterwards.
 */
public class FrontLightHelper {
    public static void show(View lightView, Activity activity, Handler handler) {
        lightView.setVisibility(View.VISIBLE);
        setBrightness(activity, 1f);
    }

    public static void hide(View lightView, Activity activity) {
        lightView.setVisibility(View.GONE);
        setBrightness(activity, WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE);
    }

    static void setBrightness(Activity activity, float brightness) {
        if (activity != null) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            lp.screenBrightness = brightness;
            activity.getWindow().setAttributes(lp);
        }
    }
}
