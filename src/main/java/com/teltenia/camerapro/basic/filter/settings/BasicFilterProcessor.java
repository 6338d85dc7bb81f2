package com.teltenia.camerapro.basic.filter.settings;

import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment2;
import com.teltenia.camerapro.basic.filter.DefaultFilterPresenter;
import com.teltenia.camerapro.filter.SequenceNavigator;

/**
 * The style panel (group 10): the built-in original and default style rows, then the downloaded
 * styles, with the swipe navigator over the group and a level per style.
 */
public class BasicFilterProcessor extends BaseFilterFragment2 {

    public BasicFilterProcessor() {
        pattern = new DefaultFilterPresenter(this);
    }

    @Override
    public void initGroups() {
        if (sequenceNavigator == null) {
            sequenceNavigator = new SequenceNavigator(effectItems[0], !filterMapLocked);
        }
    }

    /**
     * The level of a style is kept under the selected style's id.
     */
    public String getLevelKey() {
        return String.valueOf(getFilterValue(pattern.getPatternId()));
    }

    private PiFilter appliedFilter;

    /**
     * The renderer's style filter gets the level kept for the style; while the panel is shown its
     * level bar moves it (the filter's face model levels under the style's id).
     */
    public void applyFilter(PiFilter filter, long id) {
        filter.setLevel((int) id, pattern.getLevelRecord().get(String.valueOf(id), pattern.getDefaultLevel()));
        filter.type = (int) id;
        appliedFilter = filter;
        if (isVisible()) {
            pattern.getLevelRecord().putFaceModel(filter);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && appliedFilter != null) {
            pattern.getLevelRecord().putFaceModel(appliedFilter);
        }
    }
}
