package com.teltenia.camerapro.basic.filter.beautyfilter.data;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.teltenia.camerapro.effect2.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The beauty and makeup levels by effect type: the catalogue's defaults (groups 1 and 2) and the
 * levels the user stored.
 */
public class BeautyDataHelper {
    public static final String KEY_LEVEL = "beauty_level_";
    private static final Map<Integer, Integer> defaults = new HashMap<>();
    private static final Map<Integer, Integer> defaultIds = new HashMap<>();

    public static synchronized void init(Context context, FilterInfo info) {
        if (info == null) {
            return;
        }
        defaults.clear();
        defaultIds.clear();
        for (FilterGroup group : info.getGroups()) {
            if (group.groupId == 1L || group.groupId == 2L) {
                for (FilterEffect effect : group.getEffects()) {
                    defaults.put(effect.type, effect.defaultValue);
                    if (group.groupId == 2L && (effect.isBuiltin || effect.id == group.defaultFilterId)) {
                        defaultIds.put(effect.type, (int) effect.id);
                    }
                }
            }
        }
    }

    /**
     * The makeup (group 2) effect each type starts with: built-in ones and the group's default,
     * from the catalogue the app holds when no panel has read one yet (the album editor).
     */
    public static synchronized Map<Integer, Integer> getDefaultValues() {
        if (defaultIds.isEmpty()) {
            init(null, new DeviceUtils().getCachedFilterInfo());
        }
        return new HashMap<>(defaultIds);
    }

    /**
     * The rows of a group's list. An effect whose params name a "parent_id" is shown under the
     * row of that effect rather than as a row of its own.
     */
    public static List<BeautyItem> loadItems(Context context, List<FilterGroup> groups, long groupId) {
        List<BeautyItem> items = new ArrayList<>();
        for (FilterGroup group : groups) {
            if (group.groupId != groupId) {
                continue;
            }
            Map<Long, List<FilterEffect>> children = new HashMap<>();
            for (FilterEffect effect : group.getEffects()) {
                long parent = parentId(effect);
                if (parent > 0) {
                    if (!children.containsKey(parent)) {
                        children.put(parent, new ArrayList<FilterEffect>());
                    }
                    children.get(parent).add(effect);
                }
            }
            for (FilterEffect effect : group.getEffects()) {
                if (parentId(effect) <= 0) {
                    items.add(new BeautyItem(effect, children.get(effect.id)));
                }
            }
        }
        return items;
    }

    static long parentId(FilterEffect effect) {
        if (effect.getParams() == null || effect.getParams().isEmpty()) {
            return 0;
        }
        try {
            return new JSONObject(effect.getParams()).optLong("parent_id", 0);
        } catch (JSONException e) {
            return 0;
        }
    }

    public static FilterChildNode toChildNode(FilterEffect effect) {
        return new FilterChildNode(effect);
    }

    /**
     * The catalogue's level by type.
     */
    public static synchronized Map<Integer, Integer> getDefaultLevels() {
        return new HashMap<>(defaults);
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
