package com.teltenia.camerapro.albumimport;

import com.lemon.faceu.common.effect.EffectGroup;
import com.lemon.faceu.openglfilter.gpuimage.base.BaseFilter;
import com.lemon.faceu.openglfilter.gpuimage.distortion.DistortionParams;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;
import com.teltenia.camerapro.basic.filter.settings.FilterSettings;

/**
 * Receives filters, distortion and enabled state. It also gets BaseFilter listener callbacks.
 */
public interface FilterHost extends BaseFilter.Listener {
    boolean isReady2();
    void setDistortion(DistortionParams distortion);
    /**
     * Each PiFilter is passed together with a long id.
     */
    void addFilter(PiFilter filter, long id);
    void setEnabled(boolean enabled);
    EffectGroup.Item getEffectItem(int type);
    FilterSettings getFilterGroup();
}
