// Stand-in for the GL renderer's custom shader filter: keeps the values the app applied.
package com.lemon.faceu.openglfilter.gpuimage.custom;

import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;

public class CustomFilter extends AdjustableFilter {
    protected float extraValue;

    public CustomFilter(long id, int type) {
        super(id, type);
    }

    public CustomFilter(long id, int type, float a, float b, float c, float d, float e, float f) {
        super(id, type);
    }

    public void setExtraValue(float extraValue) {
        this.extraValue = extraValue;
    }
}
