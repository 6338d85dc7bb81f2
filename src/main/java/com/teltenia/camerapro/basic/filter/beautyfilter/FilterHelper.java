package com.teltenia.camerapro.basic.filter.beautyfilter;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.teltenia.camerapro.effect2.DeviceUtils;
import com.teltenia.camerapro.R;

import org.json.JSONObject;

import java.util.List;

/**
 * Look-ups for effect items: built-in icons, makeup (dynamic) effects, records by id.
 */
public class FilterHelper {
    /**
     * The icon of a built-in item (selected/full-screen variant when the flag is set).
     */
    public static int getIconRes(long id, boolean variant) {
        return variant ? R.drawable.ic_style_origin_sel : R.drawable.ic_style_origin_n;
    }

    /**
     * Makeup effects (detail_type 6..9) follow the face; they are locked while a style is active.
     */
    public static boolean isDynamic(Long id) {
        FilterEffect effect = id == null ? null : AppContext.getInstance().getEffectStorage().getEffect(id);
        if (effect == null || effect.getParams().isEmpty()) {
            return false;
        }
        try {
            int detailType = new JSONObject(effect.getParams()).optInt("detail_type", -1);
            return detailType >= 6 && detailType <= 9;
        } catch (org.json.JSONException e) {
            return false;
        }
    }

    /**
     * The catalogue's special effects (skin, face shapes ...) as the effect store holds them.
     */
    public static List<FilterEffect> loadFilterEffects(Context context) {
        return AppContext.getInstance().getEffectStorage().getEffects(new DeviceUtils().getExtraFilters());
    }

    public static FilterEffect findEffect(Context context, long id) {
        return AppContext.getInstance().getEffectStorage().getEffect(id);
    }
}
