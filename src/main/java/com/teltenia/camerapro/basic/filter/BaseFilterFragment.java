/*
 * Base for fragments that show a filter panel. On creation it loads filter data through a
 * FilterPresenter2 (created lazily if none was injected), listens for resource status, effect
 * status and panel-state events, and prepares 200 ms show and hide animations. Subclasses supply
 * the filter ids and bottom offset, and assign the panel, level bar and background views. The base
 * holds the loaded groups, the id map and the presenter they share, and handles showing, hiding
 * and placing the panel. Listeners added in onCreate are removed in onDestroy.
 */
package com.teltenia.camerapro.basic.filter;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.events.PanelStateEvent;
import com.lemon.faceu.common.filter.FilterInfo;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.util.ClickUtils;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.openglfilter.gpuimage.filter.BaseRenderFilter;
import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;
import com.lemon.faceu.common.storage.EffectStorage;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.effect.EffectFragment;
import com.teltenia.camerapro.effect2.FaceDataCenter;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.uimodule.view.FaceModeLevelAdjustBar;

import java.util.HashMap;
import java.util.List;

/**
 * Base filter fragment to manage filter panels
 */
public abstract class BaseFilterFragment extends Fragment {
    /**
     * Adapter that turns group ids into positions. It must be non-null once getFilterIndex finds a
     * mapped id.
     */
    protected FilterAdapter filterPanel;
    protected FaceModeLevelAdjustBar levelAdjustBar;
    protected View ratioBackground;
    protected FilterInfo currentFilter;
    /**
     * Groups returned for getFilterIds(). loadFilters stops early when this is empty or its first
     * entry is null.
     */
    protected FilterGroup[] effectItems;
    protected String filterPrefix;
    protected List<FilterEffect[]> filterGroups;
    /**
     * Read by getFilterIndex and getFilterValue, which both return -1 when the map is null or
     * lacks the key.
     */
    protected HashMap<Long, Long> filterIndexMap;
    protected FilterPresenter2 filterManager;
    protected FilterPanelListener panelListener;
    /**
     * Zero selects the translucent panel background in updateBackground; any other value selects
     * white.
     */
    protected int cameraRatio;
    protected FilterMaterial[] filterItems;
    protected int bottomMargin;
    /**
     * When true, loadFilters keeps the current filterIndexMap instead of replacing it.
     */
    protected boolean filterMapLocked = false;
    public View panelView;
    protected boolean clickInProgress = false;
    /**
     * Moves work from faceDataListener.onLoaded onto the main looper before filters are reloaded.
     */
    protected Handler mainHandler = new Handler(Looper.getMainLooper());
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same listener and key 2 are passed to removeListener in onDestroy, so both places
        // must stay in step.
        AppContext.getInstance().getResourceStatusNotifier().addListener(2, filterStatusListener);
        AppContext.getInstance().getEffectStatusNotifier().addListener(2, filterStatusListener);
        // Runs before the animations are built. When no presenter has been injected yet, it
        // reaches the grandparent fragment through loadFilters.
        loadFilters(getFilterIds());
        // Both animations must exist before showPanel or animatePanelOut runs;
        // hideAnimationListener finishes the hide.
        showAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_choosed_show);
        showAnimation.setDuration(200);

        hideAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_choosed_hide);
        hideAnimation.setDuration(200);
        hideAnimation.setAnimationListener(hideAnimationListener);
        EventBus.getInstance().register(PanelStateEvent.ID, filterEventListener);
    }

    /**
     * Any PanelStateEvent clears clickInProgress, whatever its contents.
     */
    public EventListener filterEventListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            clickInProgress = false;
            return false;
        }
    };

    public FaceDataCenter.FaceDataListener faceDataListener = new FaceDataCenter.FaceDataListener() {
        @Override
        public void onLoaded(final FilterInfo category) {
            // The reload is posted to the main looper. A null category, or one with no groups,
            // leaves the current filters unchanged.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (category != null && category.getGroups().size() != 0) {
                        loadFilters(getFilterIds());
                        onFiltersLoaded();
                    }
                }
            });
        }

        @Override
        public void onError(int level) {
            // Unlike onLoaded, this forwards the level directly on the calling thread to
            // onIntensityChanged, which does nothing unless overridden.
            onIntensityChanged(level);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(PanelStateEvent.ID, filterEventListener);
        AppContext.getInstance().getResourceStatusNotifier().removeListener(2, filterStatusListener);
        AppContext.getInstance().getEffectStatusNotifier().removeListener(2, filterStatusListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        updateBackground();
    }

    /**
     * Ids of the filters this panel loads.
     */
    protected abstract long[] getFilterIds();

    public FilterMaterial[] getFilterItems() {
        return filterItems;
    }

    /**
     * Called after the filters have been reloaded from updated filter data.
     */
    public abstract void onFiltersLoaded();

    /**
     * Sub classes should return their bottom offsets here.
     * This value is used to adjust level bar position.
     */
    public abstract int getBottomOffset();

    public void onIntensityChanged(int intensity) {
    }

    public abstract void onPanelVisible();

    /**
     * Set camera preview ratio
     */
    public void setCameraRatio(int ratio) {
        // The ratio is stored first because updateBackground and the adapter style both read
        // cameraRatio.
        this.cameraRatio = ratio;
        updateBackground();
        if (filterPanel != null) {
            filterPanel.setStyleType(cameraRatio);
        }
    }

    public void updateBackground() {
        if (ratioBackground != null) {
            if (cameraRatio != 0) {
                ratioBackground.setBackgroundColor(Color.parseColor("#FFFFFF"));
            } else {
                ratioBackground.setBackgroundColor(Color.parseColor("#66000000"));
            }
        }
    }

    public void onFilterApplied() { }

    public void onFilterCleared() { }

    public void onFilterClicked(String name) { }

    /**
     * Pass a filter manager from other fragments; null is ignored.
     */
    public void setFilterManager(FilterPresenter2 manager) {
        if (manager != null) {
            filterManager = manager;
        }
    }

    /**
     * Load filters by local filter ids.
     */
    public void loadFilters(long[] filterIds) {
        // Creating a presenter casts the grandparent fragment to
        // EffectFragment.EffectFilterListener. This fragment must therefore be nested two levels
        // under such a fragment, or the call fails.
        if (filterManager == null) {
            filterManager = new FilterPresenter2();
            filterManager.setEffectListener((EffectFragment.EffectFilterListener)getParentFragment().getParentFragment());
            filterManager.load(AppContext.getInstance().getContext(), true);
        }

        // Without filter info nothing is loaded or refreshed. Otherwise the groups, the map
        // (unless locked), group filters, materials and prefix are replaced before refreshFilters
        // starts delayed downloads.
        if (filterManager.getFilterInfo() != null) {
            this.currentFilter = filterManager.getFilterInfoByIds(filterIds);
            this.effectItems = filterManager.getGroupsById(filterIds);
            // On this early return, currentFilter and effectItems are already replaced, while the
            // map, group filters, items and prefix keep their old values.
            if (this.effectItems.length == 0 || this.effectItems[0] == null) {
                return;
            }
            if (!filterMapLocked) {
                this.filterIndexMap = filterManager.getFilterIdMap(filterIds);
            }
            this.filterGroups = filterManager.getGroupFilters(this.effectItems);
            this.filterItems = filterManager.getEffectsByIds(filterIds);
            updatePrefix();
            refreshFilters();
        }
        // Hands the presenter back through the null-ignoring setter. This is reached only when
        // loading did not stop early.
        setFilterManager(filterManager);
    }

    /**
     * Adapter position of the value mapped to the given id, or -1.
     */
    protected int getFilterIndex(long id) {
        // E.g. with map {7→42}, getFilterIndex(7) returns filterPanel's position for 42. An id
        // missing from the map, or a null map or effectItems, gives -1.
        int resultIndex = -1;
        if (this.filterIndexMap != null && this.effectItems != null && this.filterIndexMap.containsKey(id)) {
            long gid = this.filterIndexMap.get(id);
            resultIndex = this.filterPanel.getAdapterPosition(gid);
        }
        return resultIndex;
    }

    /**
     * Returns the raw mapped value rather than an adapter position, or -1 for a missing key or
     * map.
     */
    protected long getFilterValue(long groupId) {
        if (filterIndexMap != null && filterIndexMap.containsKey(groupId)) {
            long value = filterIndexMap.get(groupId);
            return value;
        }

        return -1;
    }

    public void onPanelShown() { }


    EffectStorage.OnEffectChangeListener filterStatusListener = new EffectStorage.OnEffectChangeListener() {
        @Override
        public void onEffectChanged(int resourceType, long filterId, long status) {
            // 1 << 4 binds tighter than &, so this tests bit 4 (value 16). Status 0x11 reloads the
            // position of filterId; 0x0F does not.
            if ((status & 1 << 4) > 0 && filterPanel != null) {
                filterPanel.loadPositionFor(filterId);
            }
        }
    };

    public void addFilterIds(final List<Long> ids) {
        if (filterManager != null) {
            // Both methods delegate to the presenter and do nothing until one exists.
            filterManager.selectFilterIds(ids);
        }
    }

    public void removeFilterIds(final List<Long> ids) {
        if (filterManager != null) {
            filterManager.removeFilters(ids);
        }
    }

    /**
     * refresh filters
     */
    public void refreshFilters() {
        // Requires filterManager to be set, as does updatePrefix. loadFilters calls both only
        // after creating or receiving a presenter.
        filterManager.downloadDelayFilters();
    }

    public void setPanelListener(FilterPanelListener listener) {
        this.panelListener = listener;
    }

    public void updatePrefix() {
        this.filterPrefix = filterManager.getPrefix();
    }

    /**
     * Set the position of the seek bar
     */
    public void setLevelBarPosition(int bottom) {
        // The bar sits 6 dp above the part of bottom that exceeds getBottomOffset(). With offset
        // 100, bottom 150 gives 50 px plus 6 dp, while any bottom up to 100 gives just 6 dp. The
        // bar's layout params must be RelativeLayout.LayoutParams.
        if (levelAdjustBar != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) levelAdjustBar.getLayoutParams();
            if (bottom <= getBottomOffset()) {
                params.bottomMargin = DisplayUtil.dpToPx(6.0F);
            } else {
                params.bottomMargin = (bottom - getBottomOffset()) + DisplayUtil.dpToPx(6.0F);
            }
            levelAdjustBar.setLayoutParams(params);
        }
        // The raw bottom is stored even when there is no level bar.
        bottomMargin = bottom;
    }

    /**
     * Show the filter panel
     */
    public void showPanel() {
        // Skipped when ClickUtils.isFastClick(300L) returns true, so rapid repeated taps do not
        // restart the show animation.
        if (panelView != null && !ClickUtils.isFastClick(300L)) {
            panelView.setVisibility(View.VISIBLE);
            panelView.startAnimation(showAnimation);
        }
    }

    /**
     * Hide the filter panel
     */
    public void hidePanel() {
        // Hides at once without animation, and sends onPanelClosed even when panelView is null.
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            panelView.setVisibility(View.GONE);
        }
        if (panelListener != null) {
            panelListener.onPanelClosed();
        }
        if (levelAdjustBar != null) {
            levelAdjustBar.clearAnimation();
            levelAdjustBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // onPanelVisible runs only when the fragment becomes shown, not when it is hidden.
            onPanelVisible();
        }
    }

    //Step1.Animation show---------------------------------------------------------------------------------------
    Animation showAnimation;
    //---------------------------------------------------------------------------------------------------------

    //Step2.Animation hide---------------------------------------------------------------------------
    Animation hideAnimation;
    /**
     * Completes animatePanelOut. The panel is set to GONE and onPanelClosed is sent only when the
     * hide animation ends.
     */
    Animation.AnimationListener hideAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (panelView != null) {
                panelView.setVisibility(View.GONE);
            }
            if (panelListener != null) {
                panelListener.onPanelClosed();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    public void animatePanelOut() {
        if (panelView != null) {
            if (panelListener != null) {
                // Listeners hear onPanelHiding now and onPanelClosed only after the animation. The
                // level bar is hidden at once, and the view's running animation is cleared so
                // hideAnimation starts from its beginning.
                panelListener.onPanelHiding();
            }
            if (levelAdjustBar != null) {
                levelAdjustBar.clearAnimation();
                levelAdjustBar.setVisibility(View.GONE);
            }
            panelView.clearAnimation();
            panelView.startAnimation(hideAnimation);
        }
    }

    public void onPanelHidden() { }

    /**
     * Interface for panel event
     */
    public interface FilterPanelListener {
        /**
         * Called when the given filter is selected
         */
        void onFilterSelected(FilterGroup group, boolean refresh);

        /**
         * Called when the selected filter value changes
         */
        void onFilterChanged(long filterValue);

        /**
         * Switch the given filter on or off
         */
        void onFilterToggled(long filterValue, boolean isEnable);

        /**
         * @return the filter effect at the given index
         */
        BaseRenderFilter getFilterEffect(int index);

        /**
         * @return the renderer's face model of the given type (5 filter level), or null
         */
        FaceModel getFaceModelByType(int type);

        /**
         * @return the renderer's adjustable (level) filter of the given effect type, or null
         */
        AdjustableFilter getAdjustableFilter(int type);

        /**
         * Called when the panel is hidden
         */
        void onPanelClosed();

        /**
         * Called when the panel is about to hide
         */
        void onPanelHiding();

        /**
         * Called from onPanelButtonClick after the click has been reported.
         */
        void onPanelButtonClicked();
    }

    protected void onPanelButtonClick(String groupId) {
        // Stays true until the next PanelStateEvent reaches filterEventListener.
        clickInProgress = true;
        reportClick(groupId, "click_button");
        if (panelListener != null) {
            panelListener.onPanelButtonClicked();
        }
    }

    protected void reportClick(String groupId, String clickWay) {
        // Nothing is reported for a null or empty groupId. Otherwise the group id goes out as
        // resource_type, together with the given click_way.
        if (!TextUtils.isEmpty(groupId)) {
            HashMap<String, String> eventParamsMap = new HashMap<>(2);
            eventParamsMap.put("resource_type", groupId);
            eventParamsMap.put("click_way", clickWay);

            EventReporter.report("click_panel_putaway_option", eventParamsMap);
        }
    }
}
