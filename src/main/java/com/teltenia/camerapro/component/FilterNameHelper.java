package com.teltenia.camerapro.component;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.util.CommonUtils;

import java.util.HashMap;

/**
 * Filter names and the parameters every capture report carries.
 */
public class FilterNameHelper {
    /** The filter's shown name from the effect store, or null when it is not known. */
    public static String getFilterName(long filterId) {
        FilterEffect effect = AppContext.getInstance().getEffectStorage().getEffect(filterId);
        return effect == null ? null : effect.getDisplayName();
    }

    /** Adds the current filter's name ("无" for none). */
    public static HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        String name = getFilterName(CommonUtils.getCurrentFilterId());
        params.put("滤镜", name == null ? "无" : name);
        return params;
    }

    /** The common parameters with the media kind (0 picture, 1 video). */
    public static HashMap<String, String> buildBaseParams(int mediaKind) {
        HashMap<String, String> params = new HashMap<>();
        params.put("类型", mediaKind == 1 ? "视频" : "图片");
        return addCommonParams(params);
    }
}
