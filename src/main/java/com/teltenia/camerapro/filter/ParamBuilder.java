package com.teltenia.camerapro.filter;

import android.util.SparseArray;

import com.lemon.faceu.common.config.FilterLevelStore;
import com.lemon.faceu.common.util.CommonUtils;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;
import com.teltenia.camerapro.component.FilterNameHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * Values the beauty panel hands to the capture reports.
 */
public class ParamBuilder {
    /**
     * The level of the skin-smoothing (detail_type 3/13) beauty effect.
     */
    public static int detailLevel;
    /** The effect panel and its sub panel last opened. */
    public static int panelIndex;
    public static int subPanelIndex;

    /** Report labels of the effect types a summary names. */
    static final int[] SUMMARY_TYPES = {5, 15, 1, 2, 3, 4, 6, 7, 8, 9};
    static final String[] SUMMARY_LABELS = {"滤镜", "风格", "美颜", "美白", "美型", "美型", "口红", "腮红", "眉毛", "修容"};

    static final SparseArray<String> effectKeys = new SparseArray<>();

    /** The effect the panels applied for a type (CameraFilterBase.setFilterInfo). */
    public static synchronized void putEffectKey(int type, String effectKey) {
        effectKeys.put(type, effectKey);
    }

    /** The id of the effect applied for the type, "" when none. */
    public static synchronized String getEffectKey(int type) {
        return effectKeys.get(type, "");
    }

    /** The config store key the type's level is kept under. */
    public static String getConfigKey(int type) {
        return BeautyDataHelper.KEY_LEVEL + type;
    }

    /** Report label -> applied effect id of each type with an effect, added to into (or a new map). */
    public static Map<String, String> getEffectSummary(Map<String, String> into) {
        Map<String, String> summary = into == null ? new HashMap<String, String>() : into;
        for (int i = 0; i < SUMMARY_TYPES.length; i++) {
            String key = getEffectKey(SUMMARY_TYPES[i]);
            if (!key.isEmpty()) {
                summary.put(SUMMARY_LABELS[i], key);
            }
        }
        return summary;
    }

    /**
     * Report parameters of the camera's current look: kind 2 the decorate report (the filter
     * used), kind 3 the filter report (the filter with its levels).
     */
    public static HashMap<String, String> buildParams(int kind) {
        HashMap<String, String> params = FilterNameHelper.addCommonParams(new HashMap<String, String>());
        if (kind == 3) {
            FilterLevelStore.Levels levels = FilterLevelStore.getLevels(CommonUtils.getCurrentFilterId());
            params.put("filter_level", levels.primaryPercent + "%");
            params.put("filter_level2", levels.secondaryPercent + "%");
        }
        return params;
    }
}
