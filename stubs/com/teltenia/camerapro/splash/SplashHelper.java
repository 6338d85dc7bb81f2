// Stand-in for the ad service's splash: no splash ads here, so it only notes the slot it was asked
// to fill.
package com.teltenia.camerapro.splash;

import android.app.Activity;

public class SplashHelper {
    private static String lastSlot;

    public static void setup(String slot, Activity activity) {
        lastSlot = slot;
    }
}
