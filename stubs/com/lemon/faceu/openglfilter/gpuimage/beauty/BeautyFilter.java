// Stand-in for the GL renderer's skin (beauty) filter: keeps the level it was given.
package com.lemon.faceu.openglfilter.gpuimage.beauty;

import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;

public class BeautyFilter extends AdjustableFilter {
    public BeautyFilter(long id, int type) {
        super(id, type);
    }

    public BeautyFilter(long id, int type, String lutPath, String shaderPath, int white, int smooth, int sharp, int ruddy) {
        super(id, type);
    }
}
