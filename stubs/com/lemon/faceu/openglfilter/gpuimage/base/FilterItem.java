// Stand-in for the GL renderer's filter item (one applied effect); see GpuFilter.
package com.lemon.faceu.openglfilter.gpuimage.base;

public class FilterItem extends GpuFilter {
    public String levelKey = "";
    public String faceModeName = "";
    public int filterLevel;

    public String getLevelKey() {
        return levelKey;
    }

    public void setFilterLevel(int level) {
        filterLevel = level;
    }

    public String getFaceModeName() {
        return faceModeName;
    }

    public float getFaceModeLevel() {
        return filterLevel / 100f;
    }
}
