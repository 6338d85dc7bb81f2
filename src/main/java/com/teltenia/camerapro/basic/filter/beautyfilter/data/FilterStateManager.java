package com.teltenia.camerapro.basic.filter.beautyfilter.data;

import java.util.HashMap;

/**
 * The selection of a beauty/makeup list: the selected id per panel, the chosen child per item
 * (the panel's own maps, so the panel sees every change), the row states and the selected group
 * or child.
 */
public class FilterStateManager {
    /**
     * True until the first list of the app's run has loaded.
     */
    public static boolean isFirstLoad = true;

    private HashMap<Long, Long> selectedIds = new HashMap<>();
    private HashMap<Long, Long> parentIds = new HashMap<>();
    private final HashMap<Long, Integer> selectionStates = new HashMap<>();
    private long selectedChild = -1;
    private long lastSelectedId = -1;

    public void setMappings(HashMap<Long, Long> selectedIds, HashMap<Long, Long> parentIds) {
        this.selectedIds = selectedIds == null ? new HashMap<Long, Long>() : selectedIds;
        this.parentIds = parentIds == null ? new HashMap<Long, Long>() : parentIds;
    }

    public HashMap<Long, Long> getSelectedIds() {
        return selectedIds;
    }

    public HashMap<Long, Long> getParentIds() {
        return parentIds;
    }

    public HashMap<Long, Integer> getSelectionStates() {
        return selectionStates;
    }

    public void setSelectedChild(long id) {
        selectedChild = id;
        lastSelectedId = id;
    }

    public long getSelectedChild() {
        return selectedChild;
    }

    public void setSelectedGroup(long id) {
        lastSelectedId = id;
    }

    public long getLastSelectedId() {
        return lastSelectedId;
    }
}
