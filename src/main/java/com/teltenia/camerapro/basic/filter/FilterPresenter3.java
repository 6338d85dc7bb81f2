/*
 * Declares what BaseFilterFragment2 needs from its presenter: item and level callbacks inherited
 * from its two parents, plus the owned group id, level storage and default, list items, and the
 * event and persistence hooks run on selection.
 */
package com.teltenia.camerapro.basic.filter;

import com.lemon.faceu.common.effect.FilterGroup;
import com.teltenia.camerapro.basic.filter.settings.FilterSettings;
import com.teltenia.camerapro.filter.SequenceNavigator;
import com.teltenia.camerapro.uimodule.view.FaceModeLevelAdjustBar;

import java.util.HashMap;
import java.util.List;

public interface FilterPresenter3 extends BaseFilterFragment2.ItemListener, FaceModeLevelAdjustBar.OnLevelChangeListener {

    long getPatternId();

    void setCallback(BaseFilterFragment.FilterPanelListener callback);

    void postLooksEvent(String name, int position, FilterGroup group, SequenceNavigator sequenceNavigator);

    /**
     * Arguments are a filter id to drop, the lookup key and the fallback level.
     */
    int getLevelFor(int filter, String key, int defaultNumber);

    int getDefaultLevel();

    void onGroupsChanged(FilterGroup[] filterItems, HashMap<Long, Long> filterIndexMap);

    void setSelectListener(FilterPresenter2 filterManager);

    List<StyleItem> getItems();

    FilterSettings getLevelRecord();

}
