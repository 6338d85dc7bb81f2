package com.lemon.faceu.common.level;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;

import java.util.HashMap;

/**
 * The beauty and makeup levels by effect type, kept in the config store under the keys
 * BeautyDataHelper reads. The type last read with get() is the one the slider drags (on the
 * renderer's adjustable filter) and confirms (saved).
 */
public class BeautyLevelManager {
    private static final BeautyLevelManager instance = new BeautyLevelManager();

    private AdjustableFilter filter;
    private long currentGroup;
    private int currentType;
    private HashMap<Integer, Integer> typeMap = new HashMap<>();

    public static BeautyLevelManager getInstance() {
        return instance;
    }

    public void setCurrentGroup(long groupId) {
        currentGroup = groupId;
    }

    public void setFilter(AdjustableFilter filter) {
        this.filter = filter;
    }

    /**
     * Effect id to effect type of the shown list.
     */
    public void setTypeMap(HashMap<Integer, Integer> typeMap) {
        this.typeMap = typeMap;
    }

    /**
     * The level of the type (the stored one, else the catalogue's); the type becomes the current
     * one.
     */
    public int get(String effectId, int type) {
        currentType = type;
        Integer level = BeautyDataHelper.getBeautyLevels().get(type);
        return level == null ? getDefaultLevel(effectId, type) : level;
    }

    public int getDefaultLevel(String effectId, int type) {
        Integer level = BeautyDataHelper.getDefaultLevels().get(type);
        return level == null ? 0 : level;
    }

    /**
     * A level being dragged reaches the renderer; nothing is saved yet.
     */
    public void onLevelChanged(int level) {
        if (filter != null) {
            filter.setLevel(currentType, level);
        }
    }

    public void onLevelConfirmed(int level) {
        setLevel(String.valueOf(currentGroup), currentType, level);
    }

    public void setLevel(String effectId, int type, int level) {
        AppContext.getInstance().getPreferences().setInt(BeautyDataHelper.KEY_LEVEL + type, level);
        if (filter != null && type == currentType) {
            filter.setLevel(type, level);
        }
    }
}
