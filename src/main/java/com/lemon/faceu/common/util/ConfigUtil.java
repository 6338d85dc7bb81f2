package com.lemon.faceu.common.util;

import com.lemon.faceu.common.core.AppContext;

public class ConfigUtil {

    /**
     * A value of the app's config store, or null when it is unset.
     */
    public static String getString(String key) {
        return AppContext.getInstance().getPreferences().getString(key);
    }
}
