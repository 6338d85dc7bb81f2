// Stand-in for the GL renderer's "pi2" filter: holds the picture filter built from the data.
package com.lemon.faceu.openglfilter.gpuimage.pifilter;

import android.content.res.AssetManager;

import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter;

public class PiFilterWrapper extends GpuFilter {
    private final PiFilter piFilter;

    public PiFilterWrapper(long id, int type, AssetManager assets, String directory, PiFilterData data) {
        piFilter = new PiFilter(id, type);
    }

    public PiFilter getPiFilter() {
        return piFilter;
    }
}
