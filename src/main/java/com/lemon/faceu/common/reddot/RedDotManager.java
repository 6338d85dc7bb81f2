package com.lemon.faceu.common.reddot;

import com.lemon.faceu.common.core.AppContext;

/**
 * The red dots that mark new entries; each is kept in the config store under its key.
 */
public class RedDotManager {
    static final RedDotManager instance = new RedDotManager();

    public static RedDotManager getInstance() {
        return instance;
    }

    public void setRedDot(String key, boolean shown) {
        AppContext.getInstance().getPreferences().setInt("sys_red_dot_" + key, shown ? 1 : 0);
    }
}
