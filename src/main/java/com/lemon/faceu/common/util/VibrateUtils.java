package com.lemon.faceu.common.util;

import android.content.Context;
import android.os.Vibrator;

public class VibrateUtils {

    public static void vibrate(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(millis);
        }
    }
}
