/*
 * Runs a horizontal filter panel whose choices are handled by a FilterPresenter3 held in pattern,
 * which must be set before onCreate or the fragment throws. onCreateView inflates the layout,
 * builds the adapter from the presenter's items and calls init. init either starts loading through
 * filterManager or, when effectItems already holds a first group, fills the panel at once through
 * onFiltersLoaded. Taps on items come back through itemListener into selectItem or the group
 * overload, which record the choice in filterIndexMap under the presenter's pattern id, update the
 * adapter and hand the choice to the presenter. Level bar moves are passed to the presenter while
 * levelTimer is held, and confirmation cancels the timer.
 */
package com.teltenia.camerapro.basic.filter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.looks.FilterMarker;
import com.teltenia.camerapro.basic.filter.settings.FilterListAdapter;
import com.teltenia.camerapro.basic.filter.settings.PonyDisplayState;
import com.teltenia.camerapro.filter.SequenceNavigator;
import com.teltenia.camerapro.uimodule.activity.PressHoldController;
import com.teltenia.camerapro.uimodule.view.EffectsButton;
import com.teltenia.camerapro.uimodule.view.FaceModeLevelAdjustBar;

import java.util.HashMap;

public abstract class BaseFilterFragment2 extends BaseFilterFragment {

    /**
     * Must fill effectItems with at least one group, because updatePrefix reads effectItems[0]
     * right after calling it.
     */
    public abstract void initGroups();

    /**
     * Adds a group-level selection callback to FilterAdapter.FilterListener; FilterPresenter3
     * extends this interface so the presenter accepts the same calls the panel gets.
     */
    public interface ItemListener extends FilterAdapter.FilterListener {
        void onItemSelected(long groupId, int groupIndex);
    }

    /**
     * -1 means no margin was given, so the layout's own bottom margin stays; setBottomMargin only
     * takes effect if it is called before onCreateView.
     */
    private int bottomMargin2 = -1;
    /**
     * Routes adapter callbacks: the group overload scrolls, records and re-levels here, the
     * material overload goes through selectItem, and scroll and apply events pass straight to the
     * presenter.
     */
    protected ItemListener itemListener = new ItemListener() {

        @Override
        public void onItemSelected(long groupId, int groupIndex) {
            scrollToItem(groupIndex);
            if (filterIndexMap != null) {
                // The map is keyed by the presenter's pattern id, not by groupId, so each
                // selection replaces the previous one for this panel.
                filterIndexMap.put(pattern.getPatternId(), groupId);
            }
            pattern.onItemSelected(groupId, groupIndex);
            applyLevelFor(groupId, groupIndex);
        }

        @Override
        public void onItemSelected(int groupIndex, long groupId, FilterMaterial material, FilterEffect effect) {
            // Passes false for both fromUser and highlight, so onItemShown sees false.
            selectItem(groupIndex, groupId, material, effect, false, false);
        }

        @Override
        public void onNeedScroll(int filterIndex) {
            pattern.onNeedScroll(filterIndex);
        }

        @Override
        public void onFilterApplied(FilterEffect filter) {
            pattern.onFilterApplied(filter);
        }
    };
    /**
     * Only onPress does anything, and only through the onBarChanged hook, which is empty in this
     * class.
     */
    protected PressHoldController.PressListener barListener = new PressHoldController.PressListener() {
        @Override
        public void onPress() {
            onBarChanged();
        }

        @Override
        public void onRelease() {

        }

        @Override
        public void onCancelTimeout() {

        }
    };

    protected TextView retryText;
    private EffectsButton foldButton;
    protected ViewGroup adjustBarContainer;
    /**
     * Does nothing unless faceDataListener is set; otherwise it restarts loading, puts the adapter
     * back into its placeholder state and hides the retry text until onDataReset shows it again.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (faceDataListener != null) {
                filterManager.startLoading(faceDataListener);
                if (filterPanel != null) {
                    filterPanel.showPlaceholder();
                }
                if (retryText != null) {
                    retryText.setVisibility(View.GONE);
                }
            }
        }
    };
    protected FilterGroup currentGroup;
    protected RecyclerView recyclerView;
    protected FilterPresenter3 pattern;
    private FilterMarker marker;
    /**
     * Created in init, so it stays null until onCreateView has run; hidePanel checks for that.
     */
    protected PressHoldController levelTimer;
    protected SequenceNavigator sequenceNavigator;
    protected boolean skipClickReport;
    protected View bottomView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (pattern == null) {
            throw new IllegalStateException("simplePattern can't null, you need call setSimplePattern method!");
        }
    }

    @Override
    public void updatePrefix() {
        super.updatePrefix();
        initGroups();
        // Throws if initGroups left effectItems null or empty.
        currentGroup = effectItems[0];
    }

    public void setBottomMargin(int bottomMargin) {
        bottomMargin2 = bottomMargin;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = panelView = inflater.inflate(getLayoutResource(), container, false);
        recyclerView = view.findViewById(R.id.recyclerview_choose_filter);
        retryText = view.findViewById(R.id.tv_net_retry);
        retryText.setOnClickListener(retryClickListener);
        // The cast requires the RecyclerView's parent in the inflated layout to be a FrameLayout.
        if (bottomMargin2 != -1) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin2;
            recyclerView.setLayoutParams(layoutParams);
        }
        foldButton = view.findViewById(R.id.btn_panel_down);
        // cameraRatio 0 picks ic_fold_n and any other ratio picks ic_fold_n_w; setCameraRatio
        // repeats this choice when the ratio changes later.
        foldButton.setBackgroundResource(cameraRatio == 0 ? R.drawable.ic_fold_n : R.drawable.ic_fold_n_w);
        foldButton.setOnClickEffectButtonListener(new EffectsButton.EffectButtonClickListener() {
            @Override
            public void onClickEffectButton() {
                String tag;
                if (currentGroup != null) {
                    // Group 10 is the pattern id DefaultFilterPresenter returns, so that panel
                    // reports looks; before any group is set the tag is empty.
                    tag = currentGroup.groupId == 10L ? "looks"
                            : "filter";
                } else {
                    tag = "";
                }
                onPanelButtonClick(tag);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        filterPanel = createAdapter();
        // In pattern mode the adapter goes into edit mode, and onFiltersLoaded and selectItem
        // bypass the saved selection map.
        filterPanel.setEditMode(filterMapLocked);
        filterPanel.setStyleType(cameraRatio);
        ratioBackground = view.findViewById(R.id.filter_container);
        recyclerView.setAdapter(filterPanel);
        // Without an item animator, selection changes redraw in place with no change animation.
        recyclerView.setItemAnimator(null);
        levelAdjustBar = view.findViewById(R.id.lv_face_model_adjustor_bar);
        adjustBarContainer = view.findViewById(R.id.adjust_bar_container);
        // Uses the inherited bottomMargin, not the bottomMargin2 applied above.
        setLevelBarPosition(bottomMargin);
        // Must run last, because init uses levelAdjustBar and filterPanel, which are assigned just
        // above.
        init();
        return view;
    }

    public void setPatternMode(boolean mode) {
        // While true, loaded panels get an empty map and selections are not passed to the
        // presenter's onGroupsChanged.
        this.filterMapLocked = mode;
    }

    protected int getLayoutResource() {
        return R.layout.fragment_simple_filter;
    }

    protected FilterListAdapter createAdapter() {
        return new FilterListAdapter(getContext(), itemListener, pattern.getItems());
    }

    @Override
    public void setFilterManager(FilterPresenter2 filterManager) {
        if (filterManager != null) {
            super.setFilterManager(filterManager);
            pattern.setSelectListener(filterManager);
        }

    }

    protected void init() {
        // Must exist before applyFilterData, because onFiltersLoaded may reach restoreLevel, which
        // calls levelTimer.
        levelTimer = new PressHoldController(barListener);
        applyFilterData();
        levelAdjustBar.setOnLevelChangeListener(new FaceModeLevelAdjustBar.OnLevelChangeListener() {

            @Override
            public void onLevelChanged(int level) {
                pattern.onLevelChanged(level);
                // Each change holds the timer and shows the value text; onLevelConfirmed cancels
                // the timer.
                levelTimer.hold();
                levelAdjustBar.setTextVisible(View.VISIBLE);
                levelAdjustBar.fadeIn();
            }

            @Override
            public void onTouchDone() {

            }

            @Override
            public void onLevelConfirmed(int level) {
                pattern.onLevelConfirmed(level);
                levelTimer.cancel();
            }
        });
    }

    private void applyFilterData() {
        // Loads only when there is no first group; otherwise data from an earlier load is shown
        // straight away.
        if (effectItems == null || effectItems.length <= 0 || effectItems[0] == null) {
            filterManager.startLoading(faceDataListener);
        } else {
            onFiltersLoaded();
        }
    }

    @Override
    public int getBottomOffset() {
        // 167 dp converted to pixels for the screen density.
        return DisplayUtil.dpToPx(167);
    }

    @Override
    protected long[] getFilterIds() {
        // Only the presenter's own group id is requested, so onPanelShown loads just that group.
        return new long[] {pattern.getPatternId()};
    }

    @Override
    public void onFiltersLoaded() {
        // currentFilter must be set by the time loading finishes, since its prefix is read before
        // anything else.
        filterPrefix = currentFilter.prefix;
        if (currentGroup != null) {
            Logger.i("SimpleFragment", "init bar and item");
            if (filterMapLocked) {
                // A fresh empty map shows no saved selection in pattern mode and leaves
                // filterIndexMap unchanged.
                filterPanel.setContent(filterPrefix, currentGroup.groupId, currentGroup, new HashMap<Long, Long>());
            } else {
                filterPanel.setContent(filterPrefix, currentGroup.groupId, currentGroup, filterIndexMap);
            }
            if (filterIndexMap != null) {
                restoreLevel(filterIndexMap.get(pattern.getPatternId()));
            }
            retryText.setVisibility(View.GONE);
        } else {
            filterPanel.showPlaceholder();
            Logger.e("SimpleFragment", "filter groups and item is null ");
        }
    }

    private void restoreLevel(long id) {
        // Only while the level record reports first is the saved entry dropped and the bar reset
        // to the presenter's default, which is 70 for DefaultFilterPresenter; otherwise the bar is
        // left as it is.
        if (pattern.getLevelRecord().isFirst()) {
            pattern.getLevelRecord().removeEntry(pattern.getPatternId());
            levelAdjustBar.setFaceModelLevel(pattern.getDefaultLevel());
            levelTimer.onPressUpdate(id);
        }
    }

    public void notifyFaceLevel(long filterId) {
        // Does nothing until sequenceNavigator has been assigned.
        if (sequenceNavigator != null) {
            sequenceNavigator.setCurrentId(filterId);
        }
    }

    /**
     * Empty hook for subclasses; selectItem passes its highlight flag into the fromUser parameter.
     */
    public void onItemShown(int groupIndex, boolean fromUser) {
    }

    protected void selectItem(int groupIndex, long groupId, final FilterMaterial material,
                              FilterEffect effect, boolean fromUser, boolean highlight) {
        if (effect != null) {
            PonyDisplayState.getInstance().setFilterName(effect.displayName);
        }
        onItemShown(groupIndex, highlight);
        // filterItems is indexed by material type; the loop writes only when groupId matches a
        // loaded group, and it stops at the first match.
        if (filterItems != null) {
            for (int i = 0; i < effectItems.length; i++) {
                if (effectItems[i].groupId == groupId) {
                    // group 3 keeps its material in slot 5 instead of the slot of its type, and in
                    // the presenter's list too, whose later reports the renderer takes
                    if (groupId == 3L) {
                        filterItems[5] = filterManager.getEffectStates()[5] = material;
                    } else {
                        filterItems[material.type] = material;
                    }
                    break;
                }
            }
        }

        pattern.onItemSelected(groupIndex, groupId, material, effect);
        // Created on demand, so selectItem works even before any load has filled the map.
        if (filterIndexMap == null) {
            filterIndexMap = new HashMap<>();
        }
        // Keyed by the pattern id, so a pick in group 10 stores 10 mapped to that effect's id,
        // which onGroupsChanged and onFiltersLoaded read back.
        filterIndexMap.put(pattern.getPatternId(), effect.getId());
        if (filterPanel != null) {
            filterPanel.setSelectedId(groupId, effect.getId());
        }

        // Skipped in pattern mode, so the presenter's onGroupsChanged, which in
        // DefaultFilterPresenter saves and broadcasts the id, is not reached.
        if (!filterMapLocked) {
            pattern.onGroupsChanged(effectItems, filterIndexMap);
        }

        // Runs before setCurrentId below, so DefaultFilterPresenter compares the new index with
        // the navigator's position as it was before this pick.
        pattern.postLooksEvent(effect.getDisplayName(), groupIndex, currentGroup, sequenceNavigator);
        // Only a pick inside the presenter's own group moves the navigator.
        if (groupId == pattern.getPatternId() && sequenceNavigator != null) {
            sequenceNavigator.setCurrentId(effect.getId());
        }
    }

    @Override
    public void onPanelVisible() {
    }

    @Override
    public void hidePanel() {
        super.hidePanel();
        // The root view is hidden only if it is still visible, but the listener is told and the
        // level timer is stopped in every case.
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            panelView.setVisibility(View.GONE);
        }
        if (panelListener != null) {
            panelListener.onPanelClosed();
        }
        if (levelTimer != null) {
            levelTimer.finish();
        }
    }

    protected void applyLevelFor(long groupId, int groupIndex) {
        // Entry 15 is dropped first; then the level is read under the group id as text, with 15 as
        // the fallback, so group 10 uses the key "10".
        pattern.getLevelRecord().removeEntry(15L);
        int level = pattern.getLevelRecord().get(String.valueOf(groupId), 15);
        levelAdjustBar.setFlag(true, pattern.getLevelRecord().getDefaultInt(String.valueOf(groupId),
                15));
        levelAdjustBar.setFaceModelLevel(level);
        levelAdjustBar.fadeIn();
        // The first item hides the bar again right after fading it in, so index 0 shows no level
        // bar.
        if (groupIndex == 0) {
            levelAdjustBar.fadeOut();
        }
    }

    protected void onBarChanged() {

    }

    @Override
    public void onPanelShown() {
        // Skips loading while the manager has no filters, and the panel keeps whatever it showed
        // before.
        if (filterManager != null && filterManager.hasFilters()) {
            loadFilters(getFilterIds());
        }
    }

    @Override
    public void setPanelListener(FilterPanelListener panelListener) {
        super.setPanelListener(panelListener);
        // pattern must already be set, because the listener is forwarded to it as the presenter's
        // callback.
        pattern.setCallback(panelListener);
    }

    /**
     * Treats every item as being as wide as the first visible child. Example: with 100 px items,
     * index 3 has its centre at 350 in content space; minus a scroll offset of 120 that is 230 on
     * screen, and a 400 px list has its middle at 200, so the list scrolls 30 px.
     */
    public void scrollToItem(int index) {
        if (recyclerView != null && recyclerView.getChildAt(0) != null) {
            int itemWidth = recyclerView.getChildAt(0).getWidth();
            index = itemWidth * index + itemWidth / 2
                    - getScrollOffset((LinearLayoutManager) recyclerView.getLayoutManager());
            int mid = recyclerView.getWidth() / 2;
            if (index != mid) {
                recyclerView.smoothScrollBy(index - mid, 0);
            }
        }
    }

    /**
     * Gives how far the content has scrolled: with the first visible item at position 1, 100 px
     * wide and its left edge at -20, the result is 100 + 20 = 120.
     */
    public int getScrollOffset(LinearLayoutManager layoutManager) {
        int lastPos = layoutManager.findFirstVisibleItemPosition();
        View child = layoutManager.findViewByPosition(lastPos);
        return (lastPos) * child.getWidth() - child.getLeft();
    }

    public void setPanelListener(FilterMarker fragment) {
        marker = fragment;
    }

    @Override
    public void setCameraRatio(int cameraRatio) {
        super.setCameraRatio(cameraRatio);
        if (foldButton != null) {
            foldButton.setBackgroundResource(this.cameraRatio == 0 ? R.drawable.ic_fold_n : R
                    .drawable.ic_fold_n_w);
        }
    }

    @Override
    public void onIntensityChanged(final int groupId) {
        super.onIntensityChanged(groupId);
        // Only group 1001 triggers the check, and it runs later on mainHandler, so currentFilter
        // is read at that moment rather than when the event arrived; if it is still null, the
        // retry text appears and the adapter is emptied.
        if (groupId == 1001) {
            mainHandler.post(new Runnable() {

                @Override
                public void run() {
                    if (currentFilter == null) {
                        onDataReset();
                        if (filterPanel != null) {
                            filterPanel.clear();
                        }
                    }
                }
            });
        }
    }

    public void onDataReset() {
        // Makes the retry text visible so that a tap on it restarts loading through
        // retryClickListener.
        if (retryText != null) {
            retryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A tap on the camera screen while the panel is open closes it.
     */
    public void onScreenClick() {
        if (panelView != null && panelView.getVisibility() == View.VISIBLE) {
            animatePanelOut();
        }
    }

    /**
     * Empty here, as is showBottomView below; subclasses override them.
     */
    public void onIndexSelected(int index, boolean smooth) {
    }

    public void showBottomView() {
    }
}
