package com.teltenia.camerapro.decorate;

import com.lemon.faceu.common.core.AppContext;

/**
 * The save hint under the editor's buttons is held back for the first save after an install:
 * suppressed (pending) until it has been shown once.
 */
public class PreviewSuppression {
    static final String KEY_SAVE_TIP_SHOWN = "decorate_save_tip_shown";

    public static boolean isSuppressed() {
        return AppContext.getInstance().getPreferences().getInt(KEY_SAVE_TIP_SHOWN, 0) == 0;
    }

    public static void clearSuppressed() {
        AppContext.getInstance().getPreferences().setInt(KEY_SAVE_TIP_SHOWN, 1);
        AppContext.getInstance().getPreferences().flush();
    }
}
