// Stand-in for the GL renderer's style (picture) filter: keeps the levels the app applied.
package com.lemon.faceu.openglfilter.gpuimage.pifilter;

import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter;

public class PiFilter extends GpuFilter {
}
