package com.lemon.faceu.common.compat;

import android.os.Build;

public class SystemCompat {

    /** Sticky immersive mode (hidden bars that swipe back in) came with Android 4.4. */
    public static boolean isImmersiveSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
