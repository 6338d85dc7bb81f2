package com.teltenia.camerapro.albumimport;

import android.util.SparseArray;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter;
import com.lemon.faceu.openglfilter.gpuimage.group.MultiFilterGroup;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.utils.Logger;

/**
 * Builds the photo editor's filter chain: the chosen style (when its package is downloaded; the
 * host sets its level), the colour filter in slot 10, the beauty filter in slot 4 and a filter for
 * each other active material. The pack carries the style's level, key and id.
 */
public class EffectFactory {
    static final String STYLE_KEY = "Sytle_Filter";
    static final int STYLE_TYPE = 15;
    static final int FILTER_SLOT = 10;
    static final int BEAUTY_SLOT = 4;

    private final FilterHost host;
    private final FilterProducer producer;

    /**
     * forPicture: the chain is drawn over a still picture (the editor's only use).
     */
    public EffectFactory(FilterHost host, boolean forPicture) {
        this.host = host;
        this.producer = new InternalFilterFactory(new FilterSettingsStore());
    }

    public FilterState createSettings(SparseArray<FilterMaterial> materials, long effectId) {
        FilterState pack = new FilterState();
        MultiFilterGroup group = new MultiFilterGroup();
        if (effectId > 0) {
            FilterEffect style = AppContext.getInstance().getStyleStorage().getEffect(effectId);
            if (style != null && style.getStatus() == 3) {
                PiFilter filter = new PiFilter(effectId, STYLE_TYPE);
                host.addFilter(filter, effectId);
                group.addFilter(filter);
                pack.key = STYLE_KEY;
                pack.index = (int) effectId;
                pack.strength = host.getFilterGroup().get(STYLE_KEY + effectId, 15);
            }
        }
        for (int i = 0; i < materials.size(); i++) {
            FilterMaterial material = materials.valueAt(i);
            if (!material.active) {
                continue;
            }
            GpuFilter filter = null;
            try {
                filter = material.kind == 1 ? producer.createBeautyFilter(material) : producer.createFilter(material);
            } catch (Exception e) {
                Logger.e("EffectFactory", "material %d: %s", material.materialId, e.toString());
            }
            if (material.kind == 3) {
                group.setFilter(FILTER_SLOT, filter);
            } else if (material.kind == 1) {
                group.setFilter(BEAUTY_SLOT, filter);
            } else if (filter != null) {
                group.addFilter(filter);
            }
        }
        pack.filter = group;
        return pack;
    }
}
