/*
 * Implements the FilterPresenter3 strategy for the ordinary filter panel. It keeps filter levels
 * and flags in a FilterSettings store, turns panel selections into filter ids for a
 * FilterPresenter2 listener, and forwards level changes to the panel callback. It also posts
 * look-change events and reports filter clicks. setCallback and setSelectListener must be called
 * first; until then, selection and level callbacks reach no one.
 */
package com.teltenia.camerapro.basic.filter;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.LooksChangeEvent;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.looks.FilterGroupManager;
import com.teltenia.camerapro.basic.filter.settings.FilterSettings;
import com.teltenia.camerapro.basic.filter.settings.FilterSettingsAdapter;
import com.teltenia.camerapro.filter.SequenceNavigator;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Filter panel strategy backed by a local level store.
 */
public class FilterPresenter implements FilterPresenter3 {
    /**
     * A FilterSettingsAdapter unless the constructor is given a store.
     */
    private FilterSettings paramStore = new FilterSettingsAdapter();
    private FilterPresenter2 selectionListener;
    private BaseFilterFragment.FilterPanelListener panelListener;

    public FilterPresenter() {
    }

    public FilterPresenter(FilterSettings params) {
        paramStore = params;
    }

    @Override
    public void setCallback(BaseFilterFragment.FilterPanelListener callback) {
        panelListener = callback;
    }

    @Override
    public long getPatternId() {
        // Always returns 3 as this strategy's pattern id.
        return 3;
    }

    @Override
    public void postLooksEvent(String from, int filterIndex, FilterGroup filter, SequenceNavigator store) {
        // Nothing is posted when from is empty or when filter or store is null.
        if (StringUtils.isEmpty(from) || (filter == null)) {
            return;
        }
        if (store == null) {
            return;
        }
        String action = "";
        // Direction compares the new index with the navigator's current one. Index 5 over current
        // 3 is forward; 3 over 3, or 2 over 3, is backward.
        if (filterIndex > store.getCurrentIndex()) {
            action = LooksChangeEvent.ACTION_FORWARD;
        } else {
            action = LooksChangeEvent.ACTION_BACKWARD;
        }
        LooksChangeEvent event = new LooksChangeEvent();
        event.groupId = filter.groupId;
        event.from = from;
        event.action = action;
        event.typeName = AppContext.getInstance().getContext().getString(R.string.str_filter);
        EventBus.getInstance().post(event);
    }

    @Override
    public int getLevelFor(int patternId, String filterName, int defaultLevel) {
        // Removes the stored entry for patternId, then reads the level saved under filterName with
        // defaultLevel as the fallback.
        paramStore.removeEntry(patternId);
        return paramStore.get(filterName, defaultLevel);
    }

    @Override
    public int getDefaultLevel() {
        return 80;
    }

    @Override
    public void onGroupsChanged(FilterGroup[] selectedGroups, HashMap<Long, Long> filterIndexMap) {
        // Each selected group's groupId is looked up in filterIndexMap and the mapped value
        // collected; groups with no entry are skipped. E.g. groups 7 and 9 with map {7→42} give
        // [42]. The list, even when empty, goes to the selection listener; both arguments must be
        // non-null.
        ArrayList<Long> resultIds = new ArrayList<>();
        for (FilterGroup effectGroup : selectedGroups) {
            if (filterIndexMap.get(effectGroup.groupId) != null) {
                resultIds.add(filterIndexMap.get(effectGroup.groupId));
            }
        }

        if (selectionListener != null) {
            selectionListener.selectFilterIds(resultIds);
        }
    }

    @Override
    public void setSelectListener(FilterPresenter2 listener) {
        selectionListener = listener;
    }

    @Override
    public List<StyleItem> getItems() {
        // Returns null because this strategy supplies no style items, so callers must handle null.
        return null;
    }

    @Override
    public FilterSettings getLevelRecord() {
        return paramStore;
    }

    @Override
    public void onItemSelected(int position, long level, FilterMaterial material, FilterEffect filters) {
        // Switches FilterGroupManager to its normal group before passing the chosen level to the
        // panel callback. Position, material and filters are not used.
        FilterGroupManager.getInstance().selectNormalGroup();
        if (panelListener != null) {
            panelListener.onFilterChanged(level);
        }
    }

    @Override
    public void onNeedScroll(int position) {

    }

    @Override
    public void onFilterApplied(FilterEffect effect) {
        // Reports to the TOUTIAO analytics channel with click_way "normal" plus the filter's id
        // and display name; effect must be non-null.
        EventReporter.report("click_special_effect_filter",
                buildClickParams(effect.getFilterId(), effect.getDisplayName()),
                AnalyticsChannel.TOUTIAO);
    }

    private Map<String, String> buildClickParams(long id, String name) {
        Map<String, String> clickEventParamsMap = new HashMap<>(2);
        clickEventParamsMap.put("click_way", "normal");
        clickEventParamsMap.put("filter_id", id + "");
        clickEventParamsMap.put("filter", name);
        return clickEventParamsMap;
    }

    @Override
    public void onLevelChanged(int level) {
        // The level from onLevelChanged is written as the store's first flag, and the value from
        // onLevelConfirmed as its last flag.
        paramStore.setFirstFlag(level);
    }

    @Override
    public void onLevelConfirmed(int flag) {
        paramStore.setLastFlag(flag);
    }

    @Override
    public void onTouchDone() {

    }

    @Override
    public void onItemSelected(long filterValue, int adapterPosition) {
    }
}
