// Stand-in for the GL renderer's adjustable (beauty level) filter: keeps the levels the app applied.
package com.lemon.faceu.openglfilter.gpuimage.filters;

import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter;

public class AdjustableFilter extends GpuFilter {
}
