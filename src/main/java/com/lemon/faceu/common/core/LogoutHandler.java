package com.lemon.faceu.common.core;

import android.app.PendingIntent;

import com.lemon.faceu.sdk.utils.Logger;

/**
 * Ends the signed-in session and then opens what the caller asked for.
 */
public class LogoutHandler {
    PendingIntent logoutIntent;

    public void setLogoutIntent(PendingIntent logoutIntent) {
        this.logoutIntent = logoutIntent;
    }

    public void logout() {
        AppContext.getInstance().accountState = 0;
        if (logoutIntent != null) {
            try {
                logoutIntent.send();
            } catch (PendingIntent.CanceledException e) {
                Logger.e("LogoutHandler", "logout intent cancelled");
            }
            logoutIntent = null;
        }
    }
}
