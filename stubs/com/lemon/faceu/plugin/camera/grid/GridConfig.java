// Stand-in for the camera plugin's grid table: -1 is the default full screen, 0 9:16, 1 3:4, 2 1:1,
// 3 round; every layout here has one cell.
package com.lemon.faceu.plugin.camera.grid;

/**
 * Stand-in for the camera plugin's grid table: -1 is the default full screen, 0 9:16, 1 3:4,
 * 2 1:1, 3 round; every layout here has one cell.
 */
public class GridConfig {
    public static GridItem getGridItem(int id) {
        if (id < 0 || id > 3) {
            return new GridItem(-1, 0, 1);
        }
        return new GridItem(id, id, 1);
    }
}
