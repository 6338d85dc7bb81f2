package com.lemon.faceu.common.notify;

import com.lemon.faceu.common.core.AppContext;

public class NotifyStore {

    /**
     * Drops every message still waiting to be shown.
     */
    public static void clearAll() {
        AppContext.getInstance().getMessageNotifier().clear();
    }
}
