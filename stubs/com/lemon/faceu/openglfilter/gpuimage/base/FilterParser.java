// Stand-in for the GL renderer's filter-package parser.
package com.lemon.faceu.openglfilter.gpuimage.base;

import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilterData;

public class FilterParser {
    public static PiFilterData parsePiFilterData(String directory) {
        PiFilterData data = new PiFilterData();
        data.directory = directory;
        return data;
    }
}
