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

    /** The dots the app starts with: shown until the user has seen their entry. */
    static final String[] INITIAL_DOTS = {"KEY_CAMERA_SETTING"};

    public void init() {
        for (String key : INITIAL_DOTS) {
            if (AppContext.getInstance().getPreferences().getInt("sys_red_dot_" + key, -1) == -1) {
                setRedDot(key, true);
            }
        }
    }

    public void setRedDot(String key, boolean shown) {
        AppContext.getInstance().getPreferences().setInt("sys_red_dot_" + key, shown ? 1 : 0);
    }
}
