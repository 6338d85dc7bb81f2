package com.teltenia.camerapro.filter;

import com.lemon.faceu.common.config.FilterLevelStore;
import com.lemon.faceu.common.util.CommonUtils;
import com.teltenia.camerapro.component.FilterNameHelper;

import java.util.HashMap;

/**
 * Values the beauty panel hands to the capture reports.
 */
public class ParamBuilder {
    /**
     * The level of the skin-smoothing (detail_type 3/13) beauty effect.
     */
    public static int detailLevel;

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
