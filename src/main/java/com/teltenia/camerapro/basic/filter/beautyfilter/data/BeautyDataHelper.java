package com.teltenia.camerapro.basic.filter.beautyfilter.data;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * The beauty and makeup levels by effect type: the catalogue's defaults (groups 1 and 2) and the
 * levels the user stored.
 */
public class BeautyDataHelper {
    static final String KEY_LEVEL = "beauty_level_";
    private static final Map<Integer, Integer> defaults = new HashMap<>();

    public static synchronized void init(Context context, FilterInfo info) {
        if (info == null) {
            return;
        }
        defaults.clear();
        for (FilterGroup group : info.getGroups()) {
            if (group.groupId == 1L || group.groupId == 2L) {
                for (FilterEffect effect : group.getEffects()) {
                    defaults.put(effect.type, effect.defaultValue);
                }
            }
        }
    }

    /**
     * Level by type: the stored one, else the default.
     */
    public static synchronized Map<Integer, Integer> getBeautyLevels() {
        Map<Integer, Integer> levels = new HashMap<>();
        for (Map.Entry<Integer, Integer> entry : defaults.entrySet()) {
            levels.put(entry.getKey(), AppContext.getInstance().getPreferences()
                    .getInt(KEY_LEVEL + entry.getKey(), entry.getValue()));
        }
        return levels;
    }
}
