// Stand-in for the GL renderer's parsed "pi2" filter description: the folder it was read from.
package com.lemon.faceu.openglfilter.gpuimage.pifilter;

public class PiFilterData {
    public String directory;
}
