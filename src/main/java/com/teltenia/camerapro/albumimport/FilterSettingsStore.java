package com.teltenia.camerapro.albumimport;

import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;
import com.teltenia.camerapro.basic.filter.settings.FilterSettingsAdapter;
import com.teltenia.camerapro.effect2.DeviceUtils;

/**
 * The photo editor's effect levels: the app's one level store, plus the catalogue's default filter,
 * which, once built, is the filter a dragged level drives.
 */
public class FilterSettingsStore extends FilterSettingsAdapter {
    static final long FILTER_GROUP = 3L;

    /**
     * The filter group's default filter id, or -1 before a catalogue came.
     */
    public long getDefaultId() {
        FilterInfo info = new DeviceUtils().getCachedFilterInfo();
        if (info != null) {
            for (FilterGroup group : info.getGroups()) {
                if (group.groupId == FILTER_GROUP) {
                    return group.defaultFilterId;
                }
            }
        }
        return -1L;
    }

    public void addToPool(AdjustableFilter filter) {
        putFaceModel(filter);
    }
}
