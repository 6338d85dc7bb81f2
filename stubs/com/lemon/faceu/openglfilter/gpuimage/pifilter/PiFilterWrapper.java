// Stand-in for the GL renderer's "pi2" filter: the picture filter built from the data, held in the
// chain as that filter.
package com.lemon.faceu.openglfilter.gpuimage.pifilter;

import android.content.res.AssetManager;

public class PiFilterWrapper extends PiFilter {
    public PiFilterWrapper(long id, int type, AssetManager assets, String directory, PiFilterData data) {
        super(id, type);
    }

    public PiFilter getPiFilter() {
        return this;
    }
}
