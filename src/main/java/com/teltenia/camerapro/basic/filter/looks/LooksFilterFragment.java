/*
 * Filter panel fragment for the looks group, built on BaseFilterFragment2 with a FilterPresenter.
 * A filter is chosen either by tapping the list or by sliding, which goes through the
 * SequenceNavigator and its listener. Both paths end in selectItem, which posts a
 * FilterChangeEvent, sets the level bar and restarts the PressHoldController before the base class
 * applies the item. Showing and hiding the panel switches FilterGroupManager's filter mode, and
 * slide callbacks do nothing while that mode is 1.
 */
package com.teltenia.camerapro.basic.filter.looks;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.event.FilterChangeEvent;
import com.lemon.faceu.common.level.FaceModelStore;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment2;
import com.teltenia.camerapro.basic.filter.FilterPresenter;
import com.teltenia.camerapro.basic.filter.FilterStateSource;
import com.teltenia.camerapro.basic.filter.settings.FilterListAdapter;
import com.teltenia.camerapro.basic.filter.settings.FilterSettings;
import com.teltenia.camerapro.filter.SequenceNavigator;
import com.teltenia.camerapro.uimodule.activity.PressHoldController;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;

public class LooksFilterFragment extends BaseFilterFragment2 {

    public LooksFilterFragment() {
        super();
        // Both constructors create the presenter. This one uses FilterPresenter's own default, and
        // the next passes a caller-supplied FilterSettings, such as a FilterSettingsAdapter.
        pattern = new FilterPresenter();
    }

    public LooksFilterFragment(FilterSettings filterSettings) {
        super();
        pattern = new FilterPresenter(filterSettings);
    }

    /**
     * Optional source of the panel's fold state. When it is null, the analytics report in
     * faceChangeListener sends "fold".
     */
    private FilterStateSource foldState;
    public void setFoldState(FilterStateSource state) {
        foldState = state;
    }

    @Override
    public void updatePrefix() {
        super.updatePrefix();
        // Restores the navigator to the saved filter for key 3 unless the filter map is locked. A
        // value of -1 means nothing is saved. The listener is attached in every case, so slides
        // keep reaching faceChangeListener.
        if (getFilterValue(3L) != -1L && !filterMapLocked)
            sequenceNavigator.setCurrentId(getFilterValue(3L));
        sequenceNavigator.setListener(faceChangeListener);
    }

    /**
     * The navigator's callback does its work inside a Runnable posted to mainHandler. Selection
     * and level-bar changes therefore run on that handler's thread rather than the caller's.
     */
    SequenceNavigator.Listener faceChangeListener = new SequenceNavigator.Listener() {
        @Override
        public void onItemLoaded(final int position, final long filterId, final FilterMaterial material, final FilterEffect effect, final boolean isSource) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Reports the switch only while the pony group is active. The board is
                    // "unfold" only when a fold source exists and says the filter is enabled.
                    if (FilterGroupManager.getInstance().isPonyGroupActive()) {
                        EventReporter.report("use_looks_switch_filter", Collections.singletonMap("board", foldState != null ?
                                (foldState.isFilterEnabled() ? "unfold" : "fold") : "fold"));
                    }


                    // Passes isSource as checkUnlock and forces shouldScroll to true, so the list
                    // follows the filter reached by sliding.
                    LooksFilterFragment.this.selectItem(position, filterId, material, effect, isSource, true);

                    // For filter id 3 and any item past position 0, the bar is set again from
                    // FaceModelStore. This replaces the level selectItem just set from the
                    // presenter while the panel was visible.
                    if (filterId == 3 && levelAdjustBar != null && position > 0) {
                        int adjustType = FaceModelStore.getInstance().get(String.valueOf(material.materialId),
                                material.type);
                        levelAdjustBar.setFaceModelLevel(adjustType);
                    }
                }
            });

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Opening the panel always switches filter mode off (0), and its level bar drives the
        // renderer's filter, as each later showing does (onHiddenChanged).
        FilterGroupManager.getInstance().setFilterMode(0);
        // Seeds the presenter's level record with the listener's type-5 face model when one
        // exists. onHiddenChanged repeats this on every showing.
        FaceModel faceModel = panelListener.getFaceModelByType(5);
        if (faceModel != null)
            pattern.getLevelRecord().putFaceModel(faceModel);

        return panelView;
    }

    @Override
    protected FilterListAdapter createAdapter() {
        // PureFilterAdapter binds the presenter's items as header rows ahead of the base filter
        // list.
        return new PureFilterAdapter(getContext(), itemListener, pattern.getItems());
    }

    @Override
    public void onResume() {
        super.onResume();

        // With no child views yet, the scroll is posted so it runs after the current main-thread
        // message rather than against an empty list.
        if (recyclerView != null && recyclerView.getChildAt(0) == null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    int pos = getFilterIndex(3L);
                    if (pos != -1) {
                        scrollToItem(pos);
                        // When the filter map is locked, updatePrefix skipped the navigator. This
                        // moves it to the same position so slides start from the scrolled item.
                        if (filterMapLocked) {
                            sequenceNavigator.setCurrentPosition(pos);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Showing the panel refreshes the face model and sets mode 0. Hiding sets mode 1 only
        // while the pony group is active and otherwise leaves the mode as it was.
        if(!hidden) {
            FaceModel faceModel = panelListener.getFaceModelByType(5);
            if (faceModel != null)
                pattern.getLevelRecord().putFaceModel(faceModel);
            FilterGroupManager.getInstance().setFilterMode(0);
        } else {
            if (FilterGroupManager.getInstance().isPonyGroupActive()) {
                FilterGroupManager.getInstance().setFilterMode(1);
            }
        }
    }

    @Override
    public void onPanelVisible() {
        int pos = getFilterIndex(3L);
        if (pos != -1) {
            scrollToItem(pos);
        }
    }

    @Override
    public void onFilterApplied() {
        // A slide moves the press-hold controller to the navigator's previous id, and
        // onFilterCleared uses the next id. Both are ignored while filter mode is 1.
        if (!FilterGroupManager.getInstance().isFilterModeOn()) {
            EventReporter.report("switch_filter_with_slide", AnalyticsChannel.TOUTIAO);
            ensureNavigator();
            if (sequenceNavigator != null) {
                long id = sequenceNavigator.getPrevId();
                // Whichever branch runs, levelTimer is non-null by the onPressUpdate call, because
                // ensureScroller assigns it first.
                if (levelTimer != null) {
                    levelTimer.onPressUpdate(id);
                } else {
                    ensureScroller();
                    levelTimer.onPressUpdate(id);
                }
            }
        }

    }

    @Override
    public void onFilterCleared() {
        if (!FilterGroupManager.getInstance().isFilterModeOn()) {
            EventReporter.report("switch_filter_with_slide", AnalyticsChannel.TOUTIAO);
            ensureNavigator();
            if (sequenceNavigator != null) {
                long id = sequenceNavigator.getNextId();
                if (levelTimer != null) {
                    levelTimer.onPressUpdate(id);
                } else {
                    ensureScroller();
                    levelTimer.onPressUpdate(id);
                }
            }
        }
    }

    /**
     * The navigator is built when the panel reads the catalogue's groups. On a first start the
     * catalogue comes after the panel was made, so the first slide reads the groups loaded since.
     */
    private void ensureNavigator() {
        if (sequenceNavigator == null) {
            onPanelShown();
        }
    }

    /**
     * Always replaces levelTimer with a new controller bound to barListener. It then sets
     * currentGroup to the first effect item whose groupId equals the presenter's pattern id. If
     * effectItems is empty, starts with null or has no match, currentGroup is unchanged.
     */
    private void ensureScroller() {
        levelTimer = new PressHoldController(barListener);
        if (effectItems.length > 0 && effectItems[0] != null) {
            for (int index = 0; index < effectItems.length; index++) {
                if (effectItems[index].groupId == pattern.getPatternId()) {
                    currentGroup = effectItems[index];

                    return;
                }
            }
        }
    }

    @Override
    protected void selectItem(int itemId, long filterId, FilterMaterial material,
                                 FilterEffect effect, boolean checkUnlock, boolean shouldScroll) {
        // The event is posted before the bar update and the base selection, and also when effect
        // is null, in which case filterName is null.
        postFilterChangeEvent(effect);

        // Without a bar, only the event and the base selection happen. Item 0 hides the bar
        // instead of setting a level.
        if (levelAdjustBar == null) {
            // no-op
        } else if (itemId == 0) {
            levelAdjustBar.fadeOut();
        } else {
            try {
                // Reads detail_type from the effect's JSON, using -1 when it is absent. For
                // example, {"detail_type":5} with the panel visible asks the presenter for type 5
                // at this material. A hidden panel reads the stored level for the material
                // instead.
                int adjustType = new JSONObject(effect.getJson()).optInt("detail_type", -1);
                int adjustLevel =  isLooksViewVisible() ? pattern.getLevelFor(adjustType, String.valueOf(material.materialId), material.type) :
                        FaceModelStore.getInstance().get(String.valueOf(material.materialId), material.type);
                levelAdjustBar.setFaceModelLevel(adjustLevel);
                if (levelTimer == null) ensureScroller();
                levelTimer.onPressUpdate(material.materialId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        super.selectItem(itemId, filterId, material, effect, checkUnlock, shouldScroll);
    }

    /** The camera shows the selected filter's name from this event. */
    private void postFilterChangeEvent(FilterEffect effect) {
        FilterChangeEvent event = new FilterChangeEvent(true);
        event.filterName = effect == null ? null : effect.getName();
        EventBus.getInstance().post(event);
    }

    @Override
    public void initGroups() {
        if (sequenceNavigator == null) {
            // Built at most once, from the first effect item, so effectItems must hold at least
            // one entry here. The second argument is true when the filter map is not locked.
            sequenceNavigator = new SequenceNavigator(effectItems[0], !filterMapLocked);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getInstance().register("OriginalStyleEvent", originalStyleListener);
    }

    /**
     * Rebinds every row of the filter panel each time an OriginalStyleEvent arrives.
     */
    private EventListener originalStyleListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            filterPanel.notifyDataSetChanged();

            return false;
        }
    };

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, pairing with the registration in onCreate, so the
        // listener stops receiving events once the fragment is torn down.
        EventBus.getInstance().unregister("OriginalStyleEvent", originalStyleListener);
        super.onDestroy();
    }

    @Override
    protected void onBarChanged() {
        // Fades the bar in and shows the level of the filter mapped to key 3. The value 5 is used
        // as both the adjust type and the material type.
        if (levelAdjustBar != null) {
            levelAdjustBar.fadeIn();
            if (filterIndexMap != null) {
                long id = filterIndexMap.get(3L);
                int adjustLevel =  isLooksViewVisible() ? pattern.getLevelFor(5, String.valueOf(id),
                        5) : FaceModelStore.getInstance().get(id + "", 5);
                levelAdjustBar.setFaceModelLevel(adjustLevel);
            }
        }
    }

    private boolean isLooksViewVisible() {
        // Counts as visible only if panelView exists and is VISIBLE; INVISIBLE and GONE both count
        // as hidden.
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onIndexSelected(int index, boolean smooth) {
        // The index is a base-list index. mapPosition shifts it past the header rows, so with 4
        // header items, index 2 scrolls to 6.
        if (filterPanel != null) {
            scrollToItem(filterPanel.mapPosition(index));
        }
    }

    @Override
    public void onScreenClick() {
        super.onScreenClick();
        if (!skipClickReport) {
            reportClick("filter", "click_screen");
        }
    }

    @Override
    public void showBottomView() {
        if (bottomView != null) {
            bottomView.setVisibility(View.VISIBLE);
        }
    }
}
