package com.lemon.faceu.common.prefs;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtil {
    static final String PREFS_NAME = "camerapro_prefs";

    public static SharedPreferences getSharedPrefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
