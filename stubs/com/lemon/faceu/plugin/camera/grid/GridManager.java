// Stand-in for the multi-cell composer: collects the recorded cells and, once the layout's cells
// are filled, "composes" them by handing back the last recorded path.
package com.lemon.faceu.plugin.camera.grid;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the multi-cell composer: collects the recorded cells and, once the layout's cells
 * are filled, "composes" them by handing back the last recorded path.
 */
public class GridManager {
    public interface GridListener {
        void onComposeStart();

        void onComposeFinished(String path);

        void onComposeFailed();
    }

    private static final GridManager INSTANCE = new GridManager();
    private final List<String> paths = new ArrayList<>();
    private GridItem gridItem = GridConfig.getGridItem(-1);
    private GridListener listener;

    public static GridManager getInstance() {
        return INSTANCE;
    }

    public void setListener(GridListener listener) {
        this.listener = listener;
    }

    public void setGridItem(GridItem item) {
        gridItem = item;
        paths.clear();
    }

    public GridItem getGridItem() {
        return gridItem;
    }

    public void add(String path) {
        paths.add(path);
        if (paths.size() >= gridItem.getCellCount()) {
            recompose();
        }
    }

    public void recompose() {
        if (listener == null) {
            return;
        }
        listener.onComposeStart();
        if (paths.isEmpty()) {
            listener.onComposeFailed();
        } else {
            String path = paths.get(paths.size() - 1);
            paths.clear();
            listener.onComposeFinished(path);
        }
    }

    public void release() {
        paths.clear();
        listener = null;
    }
}
