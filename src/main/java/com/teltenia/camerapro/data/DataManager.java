package com.teltenia.camerapro.data;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.utils.Logger;

/**
 * The app's data, set up on the main thread before the deferred init starts.
 */
public class DataManager {
    static DataManager instance;

    final Context context;

    public DataManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DataManager getInstance() {
        return instance;
    }

    /**
     * Opens the config store, so the first reads of the start find it ready.
     */
    public void init() {
        instance = this;
        AppContext.getInstance().getPreferences();
        Logger.i("DataManager", "data ready for %s", context.getPackageName());
    }
}
