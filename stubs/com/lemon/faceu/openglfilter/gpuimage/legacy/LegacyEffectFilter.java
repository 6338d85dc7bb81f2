// Stand-in for the GL renderer's filter for packages of the older effect format.
package com.lemon.faceu.openglfilter.gpuimage.legacy;

import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;

public class LegacyEffectFilter extends AdjustableFilter {
    public LegacyEffectFilter(long id, int type, String directory, String config, String name, String extra) {
        super(id, type);
    }
}
