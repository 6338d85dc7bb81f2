// Stand-in for the GL renderer's filter base class: the camera engine is not part of the app, so
// a filter here only keeps the values the app applied to it.
package com.lemon.faceu.openglfilter.gpuimage.base;

public class GpuFilter {
}
