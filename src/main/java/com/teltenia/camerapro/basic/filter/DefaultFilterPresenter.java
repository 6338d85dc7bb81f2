/*
 * Presents the looks group, id 10: item taps are reported to analytics, and the chosen id is
 * pushed to the FilterPresenter2 selector and saved under user_style_select_id in preferences. It
 * also posts an OriginalStyleEvent, which is false only for id 5000000. Levels are kept in a
 * FilterSettingsAdapter created with the presenter and are written under the page's level key on
 * confirmation. The panel callback must be set before getLevelFor runs, and page supplies the
 * sequence navigator and resume state used when a style is picked.
 */
package com.teltenia.camerapro.basic.filter;

import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.event.FilterPanelChangeEvent;
import com.lemon.faceu.common.events.OriginalStyleEvent;
import com.lemon.faceu.openglfilter.gpuimage.base.FaceModelFilter;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.looks.FilterGroupManager;
import com.teltenia.camerapro.basic.filter.settings.BasicFilterProcessor;
import com.teltenia.camerapro.basic.filter.settings.FilterSettings;
import com.teltenia.camerapro.basic.filter.settings.FilterSettingsAdapter;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.filter.SequenceNavigator;

import java.util.HashMap;
import java.util.List;

public class DefaultFilterPresenter implements FilterPresenter3{

    private FilterPresenter2 selector;
    private BasicFilterProcessor page;
    private BaseFilterFragment.FilterPanelListener callback;
    private FilterSettings levelRecord;

    public DefaultFilterPresenter(BasicFilterProcessor page) {
        this.page = page;
        levelRecord = new FilterSettingsAdapter();
    }

    @Override
    public void setCallback(BaseFilterFragment.FilterPanelListener callback) {
        this.callback = callback;
    }

    @Override
    public long getPatternId() {
        // Fixed group id; BaseFilterFragment2 uses it to key filterIndexMap and as the only id it
        // asks to load.
        return 10L;
    }

    @Override
    public void postLooksEvent(String title, int selIndex, FilterGroup currentGroup, SequenceNavigator sequenceNavigator) {
        if (StringUtils.isEmpty(title) || currentGroup == null
                || sequenceNavigator == null) {
            return;
        }
        String direction;
        // An equal index counts as backward: with the navigator at 2, index 3 is forward and index
        // 2 or lower is backward.
        if (selIndex > sequenceNavigator.getCurrentIndex()) {
            direction = FilterPanelChangeEvent.DIRECTION_FORWARD;
        } else {
            direction = FilterPanelChangeEvent.DIRECTION_BACKWARD;
        }
        FilterPanelChangeEvent fEvent_FilterPanelChange = new FilterPanelChangeEvent();
        fEvent_FilterPanelChange.groupId = currentGroup.groupId;
        fEvent_FilterPanelChange.filterName = title;
        fEvent_FilterPanelChange.direction = direction;
        fEvent_FilterPanelChange.panelName = AppContext.getInstance().getContext().getString(R.string.style_title);
        EventBus.getInstance().post(fEvent_FilterPanelChange);
    }

    @Override
    public int getLevelFor(int filter, String title, int selIndex) {
        // Drops the entry for filter, refreshes the record from the callback's effect 15 if there
        // is one, then reads title with selIndex as the fallback; callback must be set before this
        // is called.
        levelRecord.removeEntry(filter);
        FaceModelFilter faceModel = callback.getFilterEffect(15);
        if (faceModel != null) {
            levelRecord.putFaceModel(faceModel);
        }

        return levelRecord.get(title, selIndex);
    }

    @Override
    public int getDefaultLevel() {
        return 70;
    }

    @Override
    public void onGroupsChanged(FilterGroup[] mCategories, HashMap<Long, Long> mFilterIndexMap) {
        // Returns with no side effects when the map has no entry for group 10.
        Long presentId = mFilterIndexMap.get(getPatternId());
        if (presentId == null) {
            return;
        }
        if (presentId != null && selector != null) {
            selector.setEffectId(presentId);
        }
        AppContext.getInstance().getPreferences().setString("user_style_select_id", String.valueOf(presentId));
        // Only the id 5000000 yields false.
        OriginalStyleEvent fUserAction_Style = new OriginalStyleEvent(presentId.longValue() != 5000000L);
        EventBus.getInstance().post(fUserAction_Style);
    }

    @Override
    public void setSelectListener(FilterPresenter2 filterManager) {
        // A null manager is ignored, so an earlier selector stays in place.
        if (filterManager != null) {
            selector = filterManager;
        }
    }

    @Override
    public List<StyleItem> getItems() {
        return StyleItem.getDefaultStyles();
    }

    @Override
    public FilterSettings getLevelRecord() {
        return levelRecord;
    }

    @Override
    public void onItemSelected(int page, long groupId, FilterMaterial material, FilterEffect effect) {
        FilterGroupManager.getInstance().selectPonyGroup();
        HashMap<String, String> properties = new HashMap<>();
        // effect must be non-null, since its name and id go into the report.
        properties.put("looks", effect.getDisplayName());
        properties.put("looks_id", "" + effect.getId());
        properties.put("click_way", "normal");
        EventReporter.report("click_special_effect_looks", properties,
                new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
        if (callback != null) {
            // Always passes false here, while the other overload passes true for item 0.
            callback.onFilterToggled(effect.getId(), false);
        }
    }

    @Override
    public void onItemSelected(long id, int page) {
        HashMap<String, String> properties = new HashMap<>();
        // page indexes the default style list, so it must be within the list's size.
        properties.put("looks", getItems().get(page).getName());
        properties.put("looks_id", "" + id);
        properties.put("click_way", "normal");
        EventReporter.report("click_special_effect_looks", properties,
                new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});

        FilterGroupManager.getInstance().selectPonyGroup();
        if (selector != null) {
            selector.setEffectId(id);
        }
        AppContext.getInstance().getPreferences().setString("user_style_select_id", String.valueOf(id));
        OriginalStyleEvent fUserAction_Style = new OriginalStyleEvent(id != 5000000L);
        EventBus.getInstance().post(fUserAction_Style);


        // Item 0 resets the navigator with -1 and, when the page is not resumed, sets filter mode
        // 0. Any other item posts a looks event with index page - 1, so page 3 posts index 2,
        // under a temporary group that carries only id 10.
        if (page != 0) {
            FilterGroup group = new FilterGroup();
            group.groupId = 10L;
            postLooksEvent(getItems().get(page).getName(), page - 1, group, this.page.sequenceNavigator);
            this.page.notifyFaceLevel(id);
        } else {
            this.page.notifyFaceLevel(-1L);
            if (!this.page.isResumed()) {
                FilterGroupManager.getInstance().setFilterMode(0);
            }
        }
        if (callback != null) {
            callback.onFilterToggled(id, page == 0);
        }
    }

    @Override
    public void onNeedScroll(int filterIndex) {

    }

    @Override
    public void onFilterApplied(FilterEffect filter) {

    }

    @Override
    public void onLevelChanged(int level) {
        // Called on every change of the bar, before any confirmation.
        levelRecord.setFirstFlag(level);
    }

    @Override
    public void onTouchDone() {

    }

    @Override
    public void onLevelConfirmed(int level) {
        // Stores the confirmed level under the key the page supplies.
        levelRecord.putInt(page.getLevelKey(), level);
    }
}
