// Stand-in for the GL renderer's filter base class: the camera engine is not part of the app, so
// a filter here only keeps the values the app applied to it.
package com.lemon.faceu.openglfilter.gpuimage.base;

import com.lemon.faceu.openglfilter.gpuimage.filter.BaseRenderFilter;

public class GpuFilter extends BaseRenderFilter {
}
