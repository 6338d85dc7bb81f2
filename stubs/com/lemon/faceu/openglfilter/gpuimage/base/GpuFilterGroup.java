// Stand-in for the GL renderer's filter chain: it holds the filters the app built and passes the
// picture through unchanged (the renderer draws nothing here).
package com.lemon.faceu.openglfilter.gpuimage.base;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class GpuFilterGroup extends GpuFilter {
    protected final List<GpuFilter> filters = new ArrayList<>();
    protected final List<GpuFilter> beforeFilters = new ArrayList<>();

    public List<GpuFilter> getFilters() {
        return filters;
    }

    public List<GpuFilter> getBeforeFilters() {
        return beforeFilters;
    }

    public void addFilter(GpuFilter filter) {
        filters.add(filter);
    }

    public Bitmap draw(Bitmap picture) {
        return picture;
    }
}
