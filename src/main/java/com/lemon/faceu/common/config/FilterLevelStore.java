package com.lemon.faceu.common.config;

import com.lemon.faceu.common.level.FaceModelStore;

/**
 * The strength levels (in percent) the user set for a filter: its own level and the secondary
 * (90001) level the camera applies with it.
 */
public class FilterLevelStore {
    static final String SECONDARY_ENTRY = "90001";

    public static class Levels {
        public int primaryPercent;
        public int secondaryPercent;
    }

    public static Levels getLevels(long filterId) {
        Levels levels = new Levels();
        levels.primaryPercent = FaceModelStore.getInstance().get(String.valueOf(filterId), 100);
        levels.secondaryPercent = FaceModelStore.getInstance().get(SECONDARY_ENTRY, 0);
        return levels;
    }
}
