// Stand-in for the camera plugin's grid table: -1 is the default full screen, 0 9:16, 1 3:4,
// 2 1:1, 3 round (on the 1:1 frame), each one cell; 4, 5 and 6 lay 2, 3 and 4 cells ("1x2" to "1x4")
// on the 9:16 frame.
package com.lemon.faceu.plugin.camera.grid;

/**
 * Stand-in for the camera plugin's grid table: -1 is the default full screen, 0 9:16, 1 3:4,
 * 2 1:1, 3 round (on the 1:1 frame), each one cell; 4, 5 and 6 lay 2, 3 and 4 cells ("1x2" to
 * "1x4") on the 9:16 frame.
 */
public class GridConfig {
    public static GridItem getGridItem(int id) {
        if (id < 0 || id > 6) {
            return new GridItem(-1, 0, 1);
        }
        return id > 3 ? new GridItem(id, 0, id - 2) : new GridItem(id, Math.min(id, 2), 1);
    }
}
