// Stand-in for the GL renderer's filter item (one applied effect); see GpuFilter.
package com.lemon.faceu.openglfilter.gpuimage.base;

public class FilterItem extends GpuFilter {
}
