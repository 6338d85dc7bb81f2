package com.teltenia.camerapro.data;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.ConfigStorage;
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
     * Opens the config store, so the first reads of the start find it ready, and notes the first
     * start of this user.
     */
    public void init() {
        instance = this;
        ConfigStorage store = AppContext.getInstance().getPreferences();
        if (store.getLong(AppContext.KEY_REGISTER_TIME, 0L) == 0L) {
            store.setLong(AppContext.KEY_REGISTER_TIME, System.currentTimeMillis());
        }
        Logger.i("DataManager", "data ready for %s", context.getPackageName());
    }

    /**
     * Writes what changed in the config store out (the camera calls this when it opens and
     * stops).
     */
    public void refresh() {
        AppContext.getInstance().getPreferences().flush();
    }
}
