// Stand-in for the GL renderer's effect filter: an adjustable filter item the camera applies by id and levels by type.
package com.lemon.faceu.openglfilter.gpuimage.base;

import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;

public class FilterEffect extends AdjustableFilter {
}
