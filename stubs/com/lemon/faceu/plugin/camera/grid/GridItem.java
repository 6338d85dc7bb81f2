// Stand-in for a grid layout of the camera plugin: its id, the camera ratio and the cell count.
package com.lemon.faceu.plugin.camera.grid;

/**
 * Stand-in for a grid layout of the camera plugin: its id, the camera ratio and the cell count.
 */
public class GridItem {
    private final int id;
    private final int cameraRatio;
    private final int cellCount;

    public GridItem(int id, int cameraRatio, int cellCount) {
        this.id = id;
        this.cameraRatio = cameraRatio;
        this.cellCount = cellCount;
    }

    public int getId() {
        return id;
    }

    public int getCameraRatio() {
        return cameraRatio;
    }

    public int getCellCount() {
        return cellCount;
    }

    /** The layout's name in reports, e.g. "1x4" for four cells. */
    public String getTypeName() {
        return "1x" + cellCount;
    }
}
