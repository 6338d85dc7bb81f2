/*
 * Keeps one lazily created listener for AppLog config updates that holds the application context;
 * its callback only writes a debug log line.
 */
package com.teltenia.camerapro.report;

import android.content.Context;

import com.lemon.faceu.sdk.utils.Logger;
import com.ss.android.tea.common.applog.AppLog;

public class AppConfigWatcher implements AppLog.ConfigUpdateListener {
    private Context mContext;
    private static AppConfigWatcher instance;

    public static AppConfigWatcher getInstance(Context context) {
        if (instance == null) {
            // Only the context from the first call is used; later calls return the same instance.
            instance = new AppConfigWatcher(context);
        }

        return instance;
    }

    private AppConfigWatcher(Context context) {
        mContext = context.getApplicationContext();
    }

    @Override
    public void onConfigUpdate() {
        Logger.d("MessageConfig", "onConfigUpdate() called");
    }
}
