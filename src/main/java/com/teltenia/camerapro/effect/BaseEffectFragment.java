/*
 * Hosts a button that opens an effect panel, plus a child filter fragment in
 * R.id.fl_filter_fragment, and switches between the two. A button click sends an analytics report,
 * opens the panel through showFilterBar and hides the button. Closing goes through hideFilterBar,
 * which hides the child and shows the button again. Subclasses build the panel in
 * createFilterFragment and initFilterFragment; each place here that builds it also wires
 * filterCallback and filterActionListener and passes cameraRatio. The filterShown flag picks the
 * branch in restoreFilterFragment, showFilterBar and hideFilterBar, and a set parentListener takes
 * show and hide requests instead of this fragment's own button.
 */
package com.teltenia.camerapro.effect;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.events.EffectOrFilterBtnClickEvent;
import com.lemon.faceu.common.events.FilterBarVisibleEvent;
import com.lemon.faceu.common.util.ClickUtils;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter;
import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment;
import com.teltenia.camerapro.basic.filter.FilterPresenter2;
import com.teltenia.camerapro.beauty.BeautyFragment;
import com.teltenia.camerapro.camera.MultiCameraFragment;
import com.teltenia.camerapro.lowend.LowEndDeviceChecker;
import com.teltenia.camerapro.effect2.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseEffectFragment extends EffectFragment {
    private static final String TAG = FilterEffectFragment.class.getSimpleName();
    /**
     * True while the child panel is open; set in showFilterBar and cleared in hideFilterBar, or by
     * restoreFilterFragment when the container holds no child.
     */
    public boolean filterShown = false;
    public View rootView;
    protected EffectPanelView effectButton;
    public BaseFilterFragment filterFragment;
    private FilterPresenter2 filterCallback;
    private Handler mainHandler;
    private TextView lowPhoneTipView;
    private boolean isWaiting = false;
    public boolean isSpecialItem = false;
    private long lastTime = -413L;
    private boolean isReady = false;
    /**
     * A ratio of 0 switches the button to its tip theme; the value is passed on to the child panel
     * each time one is built or the ratio changes.
     */
    public int cameraRatio = 0;
    /**
     * Holds an index passed to setFilterIndex before the child exists; restoreFilterFragment
     * applies it when it creates the child.
     */
    private int pendingFilterIndex = 0;
    /**
     * Last non-null item reported by onFilterSelected; updateTipVisibility reads it whenever the
     * panel is shown or refreshed.
     */
    public FilterGroup currentItem = null;
    /**
     * Records that onCreateView turned on the global multi-camera mode, so onDestroyView turns it
     * off only in that case.
     */
    private boolean inMultiCamera;

    public int getLayoutId() {
        return R.layout.fragment_filter_button;
    }

    public void setEffectListener(FilterPresenter2 callback) {
        this.filterCallback = callback;
    }

    public void setEffectButton(EffectPanelView effectButton) {
        this.effectButton = effectButton;
        // The theme follows the current ratio, so a button attached after setCameraRatio still
        // matches; its clicks go to filterBtnClickListener.
        this.effectButton.setTipVisible(cameraRatio == 0);
        this.effectButton.setOnBtnClickListener(filterBtnClickListener);
    }

    public boolean isFilterShown() {
        return filterShown;
    }

    public boolean shouldShowTips() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), group, false);
        lowPhoneTipView = (TextView) rootView.findViewById(R.id.tv_low_phone_beautify_tips);
        // Multi-camera mode is a global DeviceUtils flag, so it is paired with the reset in
        // onDestroyView.
        if (getParentFragment() != null && getParentFragment() instanceof MultiCameraFragment) {
            DeviceUtils.setMultiCameraMode(true);
            inMultiCamera = true;
        }
        initHandler();
        // The child is restored before the bus listener is registered; restoring may already hide
        // or show the button.
        restoreFilterFragment();
        registerEventListener();
        return rootView;
    }

    /**
     * Acts only on a non-null item. On a device that is not low-end the tip is always hidden; on a
     * low-end device it shows only for items whose lowPhoneTip is 1.
     */
    private void updateTipVisibility(FilterGroup item) {
        if (item != null) {
            if (!LowEndDeviceChecker.isLowEndDevice(getContext())) {
                lowPhoneTipView.setVisibility(View.GONE);
            } else {
                if (item.lowPhoneTip == 1) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) lowPhoneTipView.getLayoutParams();
                    // Places the tip 8 dp above the panel; with a bottom offset of 300 px and a
                    // density of 2, bottomMargin is 300 + 16 = 316 px.
                    lp.bottomMargin = filterFragment.getBottomOffset() + DisplayUtil.dpToPx(8);
                    lowPhoneTipView.setVisibility(View.VISIBLE);
                    lowPhoneTipView.setLayoutParams(lp);
                } else {
                    lowPhoneTipView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    protected void registerEventListener() {
        EventBus.getInstance().register("EffectOrFilterBtnClickEvent", eventListener);
    }

    protected void unregisterEventListener() {
        EventBus.getInstance().unregister("EffectOrFilterBtnClickEvent", eventListener);
    }

    /**
     * Bus events with sourceId 2 are the ones this class posts itself from its button and panel,
     * so skipping them keeps its own clicks from coming back here; returning false leaves the
     * event to other listeners.
     */
    private EventListener eventListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            EffectOrFilterBtnClickEvent tmp = (EffectOrFilterBtnClickEvent) event;

            // 11 hides the effect button, 10 shows it again
            if (tmp.sourceId != 2) {
                if (tmp.action == 11) {
                    if (parentListener != null) {
                        parentListener.onHide();
                    } else {
                        hideEffectButton();
                    }

                } else if (tmp.action == 10) {
                    showEffectButton();
                }
            }

            return false;
        }
    };


    private void initHandler() {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * After recreation the child manager may already hold the panel; in that case it is wired
     * again and shown or hidden to match filterShown, with the button set the other way. Otherwise
     * the panel is only created, and showFilterBar adds it to the container later.
     */
    private void restoreFilterFragment() {

        if (getChildFragmentManager().findFragmentById(R.id.fl_filter_fragment) != null) {
            // Transactions are skipped once the activity is gone or finishing.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            FragmentTransaction fm = getChildFragmentManager().beginTransaction();
            filterFragment = (BaseFilterFragment) getChildFragmentManager().findFragmentById(R.id.fl_filter_fragment);
            filterFragment.setCameraRatio(cameraRatio);
            filterFragment.setPanelListener(filterActionListener);
            filterFragment.setFilterManager(filterCallback);
            initFilterFragment();
            if (filterShown) {
                fm.show(filterFragment);
                if (parentListener != null) {
                    parentListener.onHide();
                } else {
                    hideEffectButton();
                }
            } else {
                fm.hide(filterFragment);
                if (!filterShown) {
                    if (parentListener != null) {
                        parentListener.onShow();
                    } else {
                        onShow();
                    }
                }
            }

            fm.commit();
        } else {
            // With no child in the container the panel cannot be open, so the flag is reset.
            filterShown = false;

            if (filterFragment == null) {
                filterFragment = createFilterFragment();
                filterFragment.setFilterManager(filterCallback);
                filterFragment.setPanelListener(filterActionListener);
                filterFragment.onPanelShown();
                // Applies an index that setFilterIndex stored while no child existed.
                filterFragment.setLevelBarPosition(pendingFilterIndex);
                filterFragment.setCameraRatio(cameraRatio);
                initFilterFragment();
            }

        }
    }

    /**
     * Returns early while filterListener holds filter focus. Otherwise it tells the parent page 2
     * is inactive, posts a hidden-bar event only if the panel was open, hides the child, then
     * shows the button and hides the low-end tip.
     */
    protected void hideFilterBar() {
        if (filterListener != null) {
            if (filterListener.hasFilterFocus()) {
                return;
            }
        }

        if (parentListener != null) {
            parentListener.onPageChanged(2, false);
        }

        if (filterFragment != null) {
            if (filterShown) {
                FilterBarVisibleEvent event = new FilterBarVisibleEvent();
                event.visible = false;
                event.barHeight = filterFragment.getBottomOffset();
                EventBus.getInstance().post(event);
                // Cleared before the activity check, so a finishing activity still ends with the
                // flag false even though no transaction runs.
                filterShown = false;

                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                //Close page
                FragmentTransaction fm = getChildFragmentManager().beginTransaction();
                fm.hide(filterFragment);
                fm.commit();
            }
        }

        if (parentListener != null) {
            parentListener.onShow();
        } else {
            onShow();
        }
        lowPhoneTipView.setVisibility(View.GONE);
    }

    public FilterMaterial[] getFilterItems() {
        if (filterFragment != null) {
            return filterFragment.getFilterItems();
        }
        // With no panel the result is an empty array, not null.
        return new FilterMaterial[0];
    }

    public void onFilterBarDown() {

    }

    /**
     * Filter focus blocks the call unless force is true. The visible event is posted even when the
     * panel is already open, so listeners get the current bar height; only the first call while
     * closed runs the transaction.
     */
    public void showFilterBar(boolean force) {
        if (filterListener != null) {
            if (filterListener.hasFilterFocus() && !force) {
                return;
            }
        }

        updateTipVisibility(currentItem);

        FilterBarVisibleEvent event = new FilterBarVisibleEvent();
        event.visible = true;
        // Reads filterFragment before any null check, so it must already exist, as
        // restoreFilterFragment makes it during onCreateView.
        event.barHeight = filterFragment.getBottomOffset();
        EventBus.getInstance().post(event);

        if (filterShown) {
            return;
        }
        // Set before the activity check, so a second call returns early even if this one skips the
        // transaction.
        filterShown = true;

        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (parentListener != null) {
            parentListener.onPageChanged(1, true);
        }
        //show page
        FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        // The first open adds the child with replace; later opens only show the hidden child.
        if (getChildFragmentManager().findFragmentById(R.id.fl_filter_fragment) == null) {
            if (filterFragment == null) {
                if (AppContext.getInstance().getStorage().getConfigs().getInt(20084, 0) == 1) {
                }
                filterFragment = createFilterFragment();
                filterFragment.setFilterManager(filterCallback);
                filterFragment.setPanelListener(filterActionListener);
                filterFragment.onPanelShown();
                filterFragment.setCameraRatio(cameraRatio);
                initFilterFragment();
            }
            fm.replace(R.id.fl_filter_fragment, filterFragment);
        } else {
            fm.show(filterFragment);
        }
        fm.commit();
        filterFragment.showPanel();
        filterFragment.onPanelHidden();
        if (parentListener != null) {
            parentListener.onHide();
        } else {
            hideEffectButton();
        }
    }

    /**
     * Builds the panel without adding it to the container; for an existing panel it only
     * re-attaches the panel listener.
     */
    public void ensureFilterFragment() {
        if (filterFragment == null) {
            filterFragment = createFilterFragment();
            filterFragment.setFilterManager(filterCallback);
            filterFragment.setPanelListener(filterActionListener);
            filterFragment.setCameraRatio(cameraRatio);
            if (AppContext.getInstance().getStorage().getConfigs().getInt(20084, 0) == 1) {
            }
            filterFragment.onPanelShown();
            initFilterFragment();
        } else {
            filterFragment.setPanelListener(filterActionListener);
        }
    }

    public void detachEvents() {
        unregisterEventListener();
    }

    /**
     * Pairs with detachEvents, registering the bus listener again; the tip is refreshed only while
     * the panel is open.
     */
    public void refreshState() {
        if (filterShown) {
            updateTipVisibility(currentItem);
        }
        registerEventListener();
    }

    @Override
    public void onDestroyView() {
        unregisterEventListener();
        if (inMultiCamera) {
            DeviceUtils.setMultiCameraMode(false);
            inMultiCamera = false;
        }
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.i(TAG, "filter button start");
    }

    /**
     * The button gets the tip theme only at ratio 0; ratio 1 gives isGray false, which selects the
     * dark icon in FilterBtnView.
     */
    public void setCameraRatio(int ratio) {
        cameraRatio = ratio;
        if (filterFragment != null) {
            filterFragment.setCameraRatio(cameraRatio);
        }
        updateEffectButtonTheme(this.cameraRatio == 0);
    }

    public void updateEffectButtonTheme(boolean isGray) {
        if (effectButton != null) {
            effectButton.setTipVisible(isGray);
        }
    }

    /**
     * Before the child exists the index is kept in pendingFilterIndex rather than dropped.
     */
    public void setFilterIndex(int index) {
        if (filterFragment != null) {
            filterFragment.setLevelBarPosition(index);
        } else {
            pendingFilterIndex = index;
        }
    }

    public void hideEffectButton() {
        if (effectButton != null) {
            ((View) effectButton).setVisibility(View.GONE);
        }
    }

    public void showEffectButton() {
        if (effectButton != null) {
            ((View) effectButton).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bridges callbacks from the child panel to the parent and filter listeners; the lookups
     * return null, and the change callbacks do nothing, while filterListener is not set.
     */
    private BaseFilterFragment.FilterPanelListener filterActionListener = new BaseFilterFragment.FilterPanelListener() {
        @Override
        public void onPanelHiding() {
            Logger.d(TAG, "mFilterBarActionLsn animDownStart");
            if (parentListener != null) {
                parentListener.onFilterBarDown();
            } else {
                onFilterBarDown();
            }
        }

        @Override
        public void onPanelClosed() {
            Logger.d(TAG, "mFilterBarActionLsn hideChooseEffectBar");
            // Posts with sourceId 2 and action 10 so other buttons on the bus show again; this
            // class's own listener ignores sourceId 2.
            EventBus.getInstance().post(new EffectOrFilterBtnClickEvent(2, 10));

            hideFilterBar();
        }

        @Override
        public void onFilterChanged(long id) {
            if (filterListener != null) {
                filterListener.onStickersLoaded(getFilterItems(), (int) id);
            }
        }

        @Override
        public void onFilterSelected(FilterGroup filter, boolean fromClick) {
            if (filter != null) {
                // An item of type 2 marks isSpecialItem; any other non-null item clears it.
                isSpecialItem = filter.getType().longValue() == 2L;
                currentItem = filter;
                updateTipVisibility(currentItem);
            }
        }

        @Override
        public void onFilterToggled(long id, boolean clicked) {
            if (filterListener != null) {
                // A toggle that was not a click shows the loading state; a clicked toggle hides
                // it.
                notifyLoading(!clicked);
                filterListener.onFilterChanged(id);
            }
        }

        @Override
        public GpuFilter getFilterEffect(int id) {
            if (filterListener != null) {
                return filterListener.getFilterItem(id);
            }
            return null;
        }

        @Override
        public FaceModel getFaceModelByType(int type) {
            return getFilterEffect(type);
        }

        @Override
        public AdjustableFilter getAdjustableFilter(int type) {
            GpuFilter filter = getFilterEffect(type);
            // Yields null both when no filter is found and when the filter is not adjustable.
            return filter instanceof AdjustableFilter ? (AdjustableFilter) filter : null;
        }

        @Override
        public void onPanelButtonClicked() {
            if (parentListener != null) {
                parentListener.onEffectReset();
            }
        }

        // Only called after filterListener has been checked for null.
        public void notifyLoading(boolean show) {
            filterListener.onLoadingChanged(show);
        }

    };

    public View.OnClickListener filterBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Map<String, String> inParams = new HashMap<>();
            inParams.put("enter_from", getTagName());
            if (shouldShowTips()) {
                inParams.put("tips", "yes");
            } else {
                inParams.put("tips", "no");
            }
            if (!TextUtils.isEmpty(getTagName())) {
            }
            Logger.i(TAG, "onclickFilterBtn");
            // Ignores the click while the panel is open or when ClickUtils.isFastClick(300) flags
            // it. The analytics event name depends on the concrete subclass: filter, beauty, or
            // looks for any other.
            if (!filterShown && !ClickUtils.isFastClick(300)) {
                if (BaseEffectFragment.this instanceof FilterEffectFragment) {
                    EventReporter.report("click_special_effect_filter_option", getClickWayMap(), new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
                } else if (BaseEffectFragment.this instanceof BeautyFragment) {
                    EventReporter.report("click_special_effect_beauty_option", getClickWayMap(), new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
                } else {
                    EventReporter.report("click_special_effect_looks_option", getClickWayMap(), new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
                }
                showFilterBar(false);
                if (parentListener != null) {
                    parentListener.onPageChanged(2, true);
                }

                // sourceId 2 with action 11 tells the other buttons on the bus to hide while this
                // panel is open.
                EventBus.getInstance().post(new EffectOrFilterBtnClickEvent(2, 11));
            }
        }
    };

    /**
     * Sized for its single entry.
     */
    private Map<String, String> getClickWayMap() {
        Map<String, String> map = new HashMap<>(1);
        map.put("click_way", "normal");
        return map;
    }

    /**
     * 实例化FilterFragment
     */
    public abstract BaseFilterFragment createFilterFragment();

    /**
     * 在FilterFragment实例化后执行的方法
     */
    public abstract void initFilterFragment();

    public BaseFilterFragment getFilterFragment() {
        return filterFragment;
    }

    /**
     * Closes the open panel at once, without its animation.
     */
    public void pauseAll() {
        if (filterShown && filterFragment != null) {
            filterFragment.hidePanel();
        }
    }

    /**
     * Hides the button (the parent's onHide while another panel opens); an open panel stays.
     */
    public void hideAll() {
        hideEffectButton();
    }

}
