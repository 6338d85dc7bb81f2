/*
 * Static helpers that store two flags as 1 or 0: the share checkbox preference in the user
 * settings and the one-time tip flag in the app settings.
 */
package com.teltenia.camerapro.screenshot;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;

public class ShareSettings {
    public static void setShareCheckedPref(Context context, boolean checked) {
        AppContext.getInstance().getUserContext().getUserSettings()
                .setInt(20114, checked ? 1 : 0);
    }

    public static boolean shouldShowShareTip(Context context) {
        // A missing value defaults to 1, so the tip keeps showing until setShouldShowShareTip
        // stores 0.
        int shouldShow = AppContext.getInstance().getSettings().getInt(23, 1);
        return shouldShow == 1;
    }

    public static void setShouldShowShareTip(Context context, boolean shouldShow) {
        AppContext.getInstance().getSettings().setInt(23, shouldShow ? 1 : 0);
    }
}
