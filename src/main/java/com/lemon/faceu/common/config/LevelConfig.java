package com.lemon.faceu.common.config;

import com.lemon.faceu.common.core.AppContext;

/**
 * The level an effect's adjustment (90001..90011) goes back to when the effect is removed: the
 * one stored for that effect and adjustment, else the default.
 */
public class LevelConfig {
    public static final int DEFAULT_LEVEL = 50;

    public static int getLevelValue(int effectId, int type) {
        return AppContext.getInstance().getPreferences().getInt("level_" + effectId + "_" + type, DEFAULT_LEVEL);
    }
}
