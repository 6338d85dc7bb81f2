/*
 * Contract a filter host implements: BaseRenderFilter.Listener callbacks plus a readiness check,
 * distortion setup, filter registration by id, an enable switch, and lookups of a face model by
 * type and of the current FilterSettings.
 */
package com.teltenia.camerapro.albumimport;

import com.lemon.faceu.openglfilter.gpuimage.distortion.DistortionHandler;
import com.lemon.faceu.openglfilter.gpuimage.filter.BaseRenderFilter;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;
import com.teltenia.camerapro.basic.filter.settings.FilterSettings;

public interface FilterHost extends BaseRenderFilter.Listener {
    boolean isReady2();
    void setDistortion(DistortionHandler distortion);
    void addFilter(PiFilter filter, long id);
    void setEnabled(boolean enabled);
    FaceModel getEffectItem(int type);
    FilterSettings getFilterGroup();
}
