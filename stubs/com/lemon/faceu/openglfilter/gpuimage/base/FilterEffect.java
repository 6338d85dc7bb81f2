// Stand-in for the GL renderer's effect filter (a filter item the camera applies by id).
package com.lemon.faceu.openglfilter.gpuimage.base;

public class FilterEffect extends FilterItem {
}
