/*
 * Runs the beauty panel of the camera filter screen: a type bar of filter groups, an item pager, a
 * level slider, a reset dialog and a hold-to-compare button. Once the parent's filter data is
 * present, onFiltersLoaded or showGroup loads a group's BeautyItems into the DualFilterAdapter.
 * Item taps come back through adapterCallback, which records the material and then calls
 * applySelection to set up the slider. Slider moves go either into a FaceModel loaded and saved
 * through FaceModelStore or into the BeautyLevelManager singleton, and panelListener hears which
 * group changed. Event bus and effect storage listeners keep item states in step; they are added
 * in onCreate and onCreateView and removed in onDestroy and onDestroyView.
 */
package com.teltenia.camerapro.basic.filter.beautyfilter;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.effect.FilterNode;
import com.lemon.faceu.common.events.OriginalStyleEvent;
import com.lemon.faceu.common.level.FaceModelStore;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;
import com.lemon.faceu.common.level.BeautyLevelManager;
import com.lemon.faceu.common.storage.EffectStorage;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment;
import com.teltenia.camerapro.basic.filter.FilterReadyCheck;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.BaseFilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.DualFilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyItem;
import com.teltenia.camerapro.camera.CameraFilterBase;
import com.teltenia.camerapro.filter.ParamBuilder;
import com.teltenia.camerapro.effect2.StyleManager;
import com.teltenia.camerapro.uimodule.view.EffectsButton;
import com.teltenia.camerapro.uimodule.view.FaceModeLevelAdjustBar;
import com.teltenia.camerapro.uimodule.widget.ConfirmDialog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BeautyFilterFragment extends BaseFilterFragment implements FilterReadyCheck {

    private static final String TAG = "BeautyFilterFragment";
    /**
     * Click-way value reported by animatePanelOut when the panel closes without a button click in
     * progress.
     */
    private static final String CLICK_WAY_SCREEN = "click_screen";

    private BeautyPanelLayout beautyPanel;
    private TextView disableTipView;
    private ImageButton originalButton;
    private View dividerView;
    LinearLayoutManager typeBarLayoutManager;
    android.support.v4.app.FragmentManager childFragmentManager;
    DualFilterAdapter itemAdapter;
    RecyclerView typeBarRecycler;
    TypeBarAdapter typeBarAdapter;
    EffectsButton foldButton;
    EffectsButton resetButton;
    RelativeLayout emptyLayout;
    ViewGroup resetContainer;
    TextView resetText;
    /**
     * Group id of the group on screen. Code compares it with 1L, which reports as "finetuning",
     * and 2L, which reports as "repair".
     */
    long selectedGroup;
    /**
     * Set only by showGroup; the event bus listeners pass it to refreshOriginalItems.
     */
    long currentGroupId;
    /**
     * Last effect selected or restored by the adapter. Its isFaceShape flag and type pick which
     * store the slider reads and writes.
     */
    FilterEffect currentItem;
    /**
     * Reloaded from FaceModelStore before each use, so it only holds the model of the last branch
     * that loaded it. Live slider moves write into it.
     */
    FaceModel faceModel;
    int contentWidth = (int) AppContext.getInstance().getContext().getResources().getDimension(R.dimen.choose_filter_beauty_real_content_width);
    ConfirmDialog resetDialog;
    /**
     * Index into effectItems of the first group with id 1, or -1 when there is none;
     * onFiltersLoaded only fills the panel when it is 0 or more.
     */
    int mIndex = -1;
    /**
     * Maps keys such as 90001 and 201 to 204 to effect ids. It is filled lazily from
     * filterManager.getSpecialFilterIds when empty. The entry under 90001 names the FaceModel that
     * face-shape items write into, and the face-shape branches unbox that entry directly.
     */
    HashMap<Long, Long> faceModelValues = new HashMap<>();

    private boolean originalStyleOn; // 是否允许原图
    /**
     * Stays true until the first applySelection, so onPanelHidden does not bring up the slider
     * before anything was chosen.
     */
    private boolean firstLoad = true;

    /**
     * Material from the last onEffectSelected call; onPanelVisible and onPanelHidden reuse it to
     * rebuild slider state.
     */
    FilterMaterial lastEffect;

    /**
     * Set by the adapter through setLoadingVisible; it is passed to beautyPanel.scrollTo and
     * blocks the delayed auto-scroll in onItemBound.
     */
    private boolean skipAnimation;

    /**
     * Holds the main-thread retry subscriptions from onIntensityChanged so onDestroy can drop any
     * that are still pending.
     */
    private CompositeDisposable disposables;

    OnLevelChangeListener levelListener;
    OnSpecialTypeListener footerListener;

    /**
     * Stores the listener that receives FaceModel level changes and resets from the slider and the
     * reset dialog.
     */
    public void setPanelListener(OnLevelChangeListener listener) {
        levelListener = listener;
    }

    /**
     * The listener is called only after a type 14 item's level is confirmed in the
     * BeautyLevelManager branch.
     */
    public void setFooterListener(OnSpecialTypeListener listener) {
        footerListener = listener;
    }

    @Override
    public boolean isReady() {
        return originalStyleOn;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeBarLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        itemAdapter = new DualFilterAdapter(getActivity(), adapterCallback);
        itemAdapter.setEffectListener(this);
        // Passes the current camera ratio to the adapter; setCameraRatio passes it again whenever
        // the ratio changes.
        itemAdapter.selectPosition(cameraRatio);
        childFragmentManager = getChildFragmentManager();
        originalStyleOn = StyleManager.getInstance().isDelayValid();
        EventBus.getInstance().register("OriginalStyleEvent", originalStyleListener);
        EventBus.getInstance().register("FilterSelectEvent", filterSelectListener);

        disposables = new CompositeDisposable();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears pending retry subscriptions before the listeners go, so a queued callback cannot
        // touch a destroyed panel.
        disposables.clear();
        EventBus.getInstance().unregister("OriginalStyleEvent", originalStyleListener);
        EventBus.getInstance().unregister("FilterSelectEvent", filterSelectListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes the listener added under the same key 2 at the end of onCreateView; its callback
        // touches beautyPanel, so it is tied to the view's lifetime.
        AppContext.getInstance().getEffectStorage().removeListener(2, itemEventListener);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        panelView = inflater.inflate(R.layout.fragment_beauty_filter, container, false);
        Logger.i(TAG, "fragment BeautyFilterFragment create view");
        beautyPanel = (BeautyPanelLayout) panelView.findViewById(R.id.pl_panel);
        ratioBackground = panelView.findViewById(R.id.filter_container);
        emptyLayout = (RelativeLayout) panelView.findViewById(R.id.rl_choose_filter_empty_layout);
        disableTipView = (TextView) panelView.findViewById(R.id.tip_beautymakeups_disable);
        beautyPanel.setAdapter(itemAdapter);
        typeBarAdapter = new TypeBarAdapter(getActivity(), typeBarCallback);
        typeBarAdapter.setCameraRatio(cameraRatio);
        levelAdjustBar = (FaceModeLevelAdjustBar) panelView
                .findViewById(R.id.lv_face_model_adjustor_bar);
        typeBarRecycler = (RecyclerView) panelView.findViewById(R.id.recyclerview_choose_type_bar);
        typeBarRecycler.setLayoutManager(typeBarLayoutManager);
        typeBarRecycler.setAdapter(typeBarAdapter);
        typeBarRecycler.setHasFixedSize(false);
        resetButton = (EffectsButton) panelView.findViewById(R.id.btn_face_adjust_reset);
        resetContainer = (ViewGroup) panelView.findViewById(R.id.rl_face_adjust_reset);
        resetText = (TextView) panelView.findViewById(R.id.tv_face_adjust_reset);
        foldButton = (EffectsButton) panelView.findViewById(R.id.btn_panel_down);
        originalButton = (ImageButton) panelView.findViewById(R.id.ib_original);

        // Must run after disableTipView and originalButton are looked up, because
        // setLevelBarPosition rewrites both views' layout params.
        setLevelBarPosition(bottomMargin);

        beautyPanel.showLoading();

        // Without effect data, the panel shows a loading state and an empty type bar while
        // filterManager loads through faceDataListener. With data, the group 1 index is found and
        // the panel is filled right away.
        if (currentFilter == null || currentFilter.getEffectData() == null) {
            beautyPanel.showLoading();
            typeBarAdapter.showEmpty();
            filterManager.startLoading(faceDataListener);
        } else {
            mIndex = findDefaultGroupIndex();
            beautyPanel.selectTab(0);
            onFiltersLoaded();
        }

        levelAdjustBar.setOnLevelChangeListener(new FaceModeLevelAdjustBar.OnLevelChangeListener() {
            @Override
            public void onLevelChanged(int level) {
                levelAdjustBar.setTextVisible(View.VISIBLE);
                levelAdjustBar.fadeIn();

                // Stays 0 when the map has no 90001 entry, so levelListener then receives 0 as the
                // model id.
                long thinFaceType = 0;
                if (faceModelValues != null && faceModelValues.containsKey(90001L)) {
                    thinFaceType = faceModelValues.get(90001L);
                }

                // Three kinds of item store levels in different places. A face-shape item writes
                // its own effect id into the FaceModel loaded for the thin-face type. A type 4
                // item writes under 90001 in the model loaded for its own effect id. Every other
                // item goes through BeautyLevelManager. applySelection, onEffectLoaded and
                // onPanelVisible load the same models, so these branches must stay in step with
                // them.
                if (currentItem != null && currentItem.isFaceShape) {
                    if (levelListener != null) {
                        levelListener.onLevelChanged(thinFaceType, (int) currentItem.getEffectId(), level);
                    }
                    faceModel.setLevel((int) currentItem.getEffectId(), level);

                } else if (currentItem != null && currentItem.type == 4) {
                    if (levelListener != null) {
                        levelListener.onLevelChanged(thinFaceType, 90001, level);
                    }
                    faceModel.setLevel(90001, level);

                } else {
                    BeautyLevelManager.getInstance().onLevelChanged(level);
                }
            }

            @Override
            public void onLevelConfirmed(int level) {
                if (currentItem != null && currentItem.isFaceShape) {
                    long thinFaceType = faceModelValues.get(90001L);
                    faceModel = FaceModelStore.load(thinFaceType);
                    faceModel.setLevel((int) currentItem.getEffectId(), level);
                    FaceModelStore.save(thinFaceType, faceModel);
                } else if (currentItem != null && currentItem.type == 4) {
                    faceModel = FaceModelStore.load(currentItem.getEffectId());
                    faceModel.setLevel(90001, level);
                    FaceModelStore.save(currentItem.getEffectId(), faceModel);
                } else {
                    BeautyLevelManager.getInstance().onLevelConfirmed(level);
                    if (selectedGroup == 1L) {
                        // Group 1 levels feed ParamBuilder.detailLevel, so it is recomputed after
                        // each confirm in that group.
                        updateDetailTypeFlag();
                    }
                    if (currentItem != null && currentItem.type == 14 && footerListener != null) {
                        footerListener.onSpecialTypeSelected();
                    }
                }
            }

            @Override
            public void onTouchDone() {
            }
        });
        // A cameraRatio of 0 picks one icon set and any other value the other; setCameraRatio
        // repeats the same choice for both buttons.
        foldButton.setBackgroundResource(cameraRatio == 0 ? R.drawable.ic_fold_n : R.drawable.ic_fold_n_w);
        foldButton.setOnClickEffectButtonListener(new EffectsButton.EffectButtonClickListener() {
            @Override
            public void onClickEffectButton() {
                // Reports "finetuning" when group 1 is shown and "repair" for any other group.
                onPanelButtonClick(selectedGroup == 1L ? "finetuning" : "repair");
            }
        });
        resetButton.setBackgroundResource(cameraRatio == 0 ? R.drawable.ic_retry_n_w : R.drawable.ic_retry_n);
        resetButton.setOnClickEffectButtonListener(new EffectsButton.EffectButtonClickListener() {
            @Override
            public void onClickEffectButton() {
                showResetDialog();
            }
        });
        resetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetDialog();
            }
        });
        // onOriginalTouch always returns false, so the button still gets its own touch handling
        // after the compare toggle.
        originalButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return onOriginalTouch(event);
            }
        });
        AppContext.getInstance().getEffectStorage().addListener(2, itemEventListener);

        dividerView = panelView.findViewById(R.id.view_divider);

        return panelView;
    }

    /**
     * Shows the unfiltered preview while the finger is down and restores it on up or cancel; only
     * a real up is reported. It assumes the grandparent fragment is a CameraFilterBase and does
     * nothing when that lookup yields null.
     */
    private boolean onOriginalTouch(MotionEvent event) {
        CameraFilterBase filterFragment = (CameraFilterBase) getParentFragment().getParentFragment();

        if (filterFragment != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    filterFragment.showOriginal(true);
                    break;

                case MotionEvent.ACTION_UP:
                    filterFragment.showOriginal(false);
                    EventReporter.report("click_original_comparision_setting");
                    break;

                case MotionEvent.ACTION_CANCEL:
                    filterFragment.showOriginal(false);
                    break;

                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Returns the first position whose group id is 1, or -1 for a null or empty array. For groups
     * with ids [2, 1] it returns 1.
     */
    private int findDefaultGroupIndex() {
        if (effectItems == null || effectItems.length <= 0) {
            return -1;
        }
        for (int i = 0; i < effectItems.length; i++) {
            if (effectItems[i].groupId == 1L) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public void onFiltersLoaded() {
        if (null != itemAdapter) {
            filterPrefix = currentFilter.prefix;
            if (mIndex >= 0) {
                Logger.i(TAG, "init bar and item");
                beautyPanel.selectTab(0);
                selectedGroup = effectItems[mIndex].groupId;
                List<BeautyItem> items = BeautyDataHelper
                        .loadItems(getContext(), currentFilter.getGroups(), selectedGroup);
                itemAdapter.setItems(selectedGroup, items);
                // Registers the item id to type map with BeautyLevelManager before the adapter
                // loads item data that reads levels.
                saveAllValues(items);
                // The special filter ids are fetched only once; later calls reuse the filled map.
                if (faceModelValues.size() <= 0) {
                    filterManager.fillSpecialFilters();
                    faceModelValues = filterManager.getSpecialFilterIds();
                }
                // Writing -1 for group 1 clears that group's remembered item before
                // refreshSelection and loadItemData read filterIndexMap.
                if (AppContext.getInstance().needResetSelection()) {
                    filterIndexMap.put(1L, -1L);
                }
                filterManager.refreshSelection();
                itemAdapter.loadItemData(filterPrefix, effectItems[mIndex].groupId, effectItems[mIndex],
                        filterIndexMap, faceModelValues);
                typeBarAdapter.setData(currentFilter);
                itemAdapter.prepareItem(90001L);
                resetContainer.setVisibility(View.VISIBLE);
                selectedGroup = effectItems[mIndex].groupId;
                updateDetailTypeFlag();
            } else {
                typeBarAdapter.showEmpty();
                Logger.e(TAG, "filter groups and item is null ");
            }
        }
    }

    @Override
    public void onIntensityChanged(int intensity) {
        super.onIntensityChanged(intensity);
        Disposable disposable = Observable.just(intensity)
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer o) throws Exception {
                        return o == 1001;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer intensity) throws Exception {
                        // A retry view is offered only while currentFilter is still null; once
                        // data exists the signal is ignored.
                        if (beautyPanel != null && currentFilter == null) {
                            beautyPanel.showRetry();
                            beautyPanel.setRetryClickLsn(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    beautyPanel.showLoading();
                                    filterManager.startLoading(faceDataListener);
                                }
                            });
                        }
                    }
                });
        if (disposables != null) {
            disposables.add(disposable);
        }
    }

    @Override
    public void updatePrefix() {
        super.updatePrefix();
        if (mIndex <= 0) {
            mIndex = findDefaultGroupIndex();
            onFiltersLoaded();
        }
    }

    @Override
    public int getBottomOffset() {
        return DisplayUtil.dpToPx(205.0F);
    }

    @Override
    protected long[] getFilterIds() {
        return new long[] { 1L, 2L };
    }

    /**
     * Called from onEffectSelected, which sets currentItem to item just before; the type 4 test
     * reads currentItem and depends on that order. A previousItem of -1 means nothing was selected
     * before, and the scroll is then skipped. Each branch mirrors the slider store rules used by
     * the level listener.
     */
    private void applySelection(final int pos, final long groupId, final FilterMaterial material, final FilterEffect item, final long previousItem) {
        if (null != item) {
            firstLoad = false;
            setPanelPosition(pos, previousItem == -1);
            if (item.isFaceShape) {
                long thinFaceType = faceModelValues.get(90001L);
                faceModel = FaceModelStore.load(thinFaceType);
                levelAdjustBar.setFlag(true,
                        FaceModelStore.getDefaultLevel((int) thinFaceType, (int) item.getEffectId()));
                levelAdjustBar.fadeIn();
                levelAdjustBar.setFaceModelLevel(faceModel.getLevel((int) item.getEffectId()));
                levelAdjustBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode((int) item.getEffectId()));
                // Face-shape picks are remembered as the group's chosen resource and pushed
                // through addFilterIds.
                updateTypeValue(groupId, item.resourceId);
            } else if (currentItem.type == 4) {
                faceModel = FaceModelStore.load(item.getEffectId());
                levelAdjustBar.setFlag(true,
                        FaceModelStore.getDefaultLevel((int) item.getEffectId(), 90001));
                // In the original-style group the slider stays hidden, although its level is still
                // loaded.
                if (!isOriginalGroup(groupId)) {
                    levelAdjustBar.fadeIn();
                }
                levelAdjustBar.setFaceModelLevel(faceModel.getLevel(90001));
                levelAdjustBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode(90001));
                // Stores the effect id under the previousItem key, then drops the special filter
                // ids through removeFilterIds.
                updateFaceValue(previousItem, item.getEffectId());
                if (panelListener != null) {
                    panelListener.onFilterChanged(groupId);
                }
            } else {
                applyItemLevel(groupId, material);
                // Group 1 items that are not type 4 count as the group's chosen resource;
                // everything else is treated as a face value.
                if (groupId == 1L && item.getType() != 4) {
                    updateTypeValue(groupId, item.resourceId);
                } else {
                    updateFaceValue(previousItem, item.getEffectId());
                }
                levelAdjustBar.setIsTwoWayMode(false);
                BeautyLevelManager.getInstance().setCurrentGroup(material.groupId);
                if (panelListener != null) {
                    panelListener.onFilterChanged(groupId);
                }
            }
        }
    }

    @Override
    public void setLevelBarPosition(int bottom) {
        super.setLevelBarPosition(bottom);
        // Both views are null before onCreateView, so the check lets this run early without
        // touching them.
        if (disableTipView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) disableTipView.getLayoutParams();
            if (bottom <= getBottomOffset()) {
                lp.bottomMargin = DisplayUtil.dpToPx(60.0F);
            } else {
                lp.bottomMargin = bottom - getBottomOffset() + DisplayUtil.dpToPx(60.0F);
            }
            disableTipView.setLayoutParams(lp);

            RelativeLayout.LayoutParams originalLp = (RelativeLayout.LayoutParams) originalButton.getLayoutParams();
            if (bottom <= getBottomOffset()) {
                originalLp.bottomMargin = DisplayUtil.dpToPx(3.0F);
            } else {
                originalLp.bottomMargin = bottom - getBottomOffset() + DisplayUtil.dpToPx(3.0F);
            }
            originalButton.setLayoutParams(originalLp);
        }
    }

    /**
     * Sets up the slider for a material. A group 2 default hides the slider, type 4 reads level
     * 90001 from the model stored under the effect id, and every other type reads through
     * BeautyLevelManager.
     */
    private void applyItemLevel(long groupId, FilterMaterial material) {
        if (isDefaultLevel(groupId, material)) {
            levelAdjustBar.fadeOut();
        } else if (material.type == 4) {
            faceModel = FaceModelStore.load(material.effectId);
            levelAdjustBar.setFlag(true,
                    FaceModelStore.getDefaultLevel(material.effectId, 90001));
            levelAdjustBar.fadeIn();
            levelAdjustBar.setFaceModelLevel(faceModel.getLevel(90001));
            levelAdjustBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode(90001));
        } else {

            BeautyLevelManager loader = BeautyLevelManager.getInstance();
            loader.setCurrentGroup(groupId);
            // The live filter for this type comes from panelListener, so that the manager can
            // drive it as levels change.
            AdjustableFilter facePlusCb = panelListener.getAdjustableFilter(material.type);
            if (null != facePlusCb) {
                loader.setFilter(facePlusCb);
            }
            // Levels are read by the effect id as a string plus the type; the default level from
            // the same key becomes the slider's reference mark.
            int face = loader.get(String.valueOf(material.effectId), material.type);
            levelAdjustBar.setFlag(true, loader.getDefaultLevel(String.valueOf(material.effectId), material.type));
            levelAdjustBar.setFaceModelLevel(face);
            levelAdjustBar.fadeIn();
        }
    }

    /**
     * thinFaceType is the FaceModel id taken from the 90001 entry, and type is either a face-shape
     * effect id or 90001.
     */
    public interface OnLevelChangeListener {
        void onLevelChanged(long thinFaceType, int type, int level);

        void onReset(long thinFaceType);
    }

    /**
     * 回调
     */
    BaseFilterAdapter.FilterListener adapterCallback = new BaseFilterAdapter.FilterListener() {

        @Override
        public void onEffectSelected(int pos, long groupId, FilterMaterial material,
                                     FilterEffect item, long previousItem) {

            if (item.type == 4) {
                faceModel = FaceModelStore.load(item.getEffectId());
                levelAdjustBar.setFlag(true, FaceModelStore.getDefaultLevel((int) item.getEffectId(),
                        90001));
                levelAdjustBar.fadeIn();
                levelAdjustBar.setFaceModelLevel(faceModel.getLevel(90001));
                levelAdjustBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode(90001));
                updateTypeValue(groupId, 90001L);
            }

            currentItem = item;

            if (material != null) {
                for (int index = 0; index < effectItems.length; index++) {
                    if (effectItems[index].groupId == groupId) {
                        // Marks the material as changed unless it is a group 2 default, which is
                        // the only case isDefaultLevel reports as true.
                        material.changed = !isDefaultLevel(groupId, material);
                        if (effectItems[index].groupId == 1L) {
                            filterItems[material.type] = material;
                        } else {
                            filterItems[material.type] = material;
                        }
                        break;
                    }
                }
            }

            lastEffect = material;

            applySelection(pos, groupId, material, item, previousItem);
        }

        @Override
        public void onEffectEdit(FilterEffect item) {
            reportFilterClick(item);
        }

        @Override
        public void setLoadingVisible(boolean skip) {
            skipAnimation = skip;
        }

        @Override
        public void onPositionSelected(int i) {
            setPanelPosition(i, false);
        }

        @Override
        public void onPositionUnselected(int i) {
            beautyPanel.scrollTo(i, false, true);
        }

        @Override
        public void onEffectLoaded(long groupId, FilterEffect selected) {
            if (levelAdjustBar != null) {
                if (selected == null) {
                    levelAdjustBar.fadeOut();
                } else {
                    // getDefaultValues maps types to default effect ids, so this checks only
                    // whether the effect id is a default of some type, not of its own type.
                    if (BeautyDataHelper.getDefaultValues().containsValue((int) selected.getEffectId())) {
                        levelAdjustBar.setVisibility(View.GONE);
                    } else {
                        currentItem = selected;
                        if (selected.isFaceShape) { // 如果是美型
                            long thinFaceType = faceModelValues.get(90001L);
                            faceModel = FaceModelStore.load(thinFaceType);
                            levelAdjustBar.setFlag(true,
                                    FaceModelStore.getDefaultLevel((int) thinFaceType, (int) selected.getEffectId()));
                            levelAdjustBar.fadeIn();
                            levelAdjustBar.setFaceModelLevel(faceModel.getLevel((int) selected.getEffectId()));
                            levelAdjustBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode((int) selected.getEffectId()));
                        } else if (currentItem.type == 4) {
                            faceModel = FaceModelStore.load(selected.getEffectId());
                            levelAdjustBar.setFlag(true,
                                    FaceModelStore.getDefaultLevel((int) selected.getEffectId(), 90001));
                            levelAdjustBar.fadeIn();
                            levelAdjustBar.setFaceModelLevel(faceModel.getLevel(90001));
                            levelAdjustBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode(90001));
                        } else {
                            BeautyLevelManager loader = BeautyLevelManager.getInstance();
                            loader.setCurrentGroup(groupId);
                            AdjustableFilter facePlusCb = panelListener
                                    .getAdjustableFilter(selected.type);
                            if (null != facePlusCb) {
                                loader.setFilter(facePlusCb);
                            }
                            int face = loader.get(String.valueOf(selected.getEffectId()), selected.type);
                            levelAdjustBar.setFlag(true,
                                    loader.getDefaultLevel(String.valueOf(selected.getEffectId()), selected.type));
                            levelAdjustBar.setIsTwoWayMode(false);
                            levelAdjustBar.setFaceModelLevel(face);
                            levelAdjustBar.fadeIn();
                        }
                    }
                }
            }
        }

        @Override
        public void onItemBound(final int pos, final long id, FilterNode node) {
            if (!skipAnimation) {
                List<FilterEffect> children = ((BeautyItem) node).getEffectList();
                children.size();
                if (id == children.get(0).resourceId.longValue()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToItem(pos - 1);
                        }
                    }, 60L);
                }
            }
        }
    };
    /**
     * Any FilterSelectEvent turns the original style off, refreshes the current group and redraws
     * group 2. Returning false lets other listeners see the event too.
     */
    private EventListener filterSelectListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            originalStyleOn = false;
            refreshOriginalItems(currentGroupId);
            itemAdapter.notifyAdapter(2L);
            return false;
        }
    };

    /**
     * Acts only when the event's flag differs from the stored one, so repeated events cause no
     * redraw.
     */
    private EventListener originalStyleListener = new EventListener() {
        @Override
        public boolean onEvent(final Event event) {
            OriginalStyleEvent originalStyleEvent = (OriginalStyleEvent) event;
            if (originalStyleOn != originalStyleEvent.isOriginalStyle()) {
                originalStyleOn = originalStyleEvent.isOriginalStyle();
                refreshOriginalItems(currentGroupId);
                itemAdapter.notifyAdapter(2L);
            }
            return false;
        }
    };

    /**
     * Type bar taps switch the pager tab first, then load and report the group.
     */
    TypeBarAdapter.TypeBarCallback typeBarCallback = new TypeBarAdapter.TypeBarCallback() {
        @Override
        public void onTypeSelected(int pos, boolean skip) {
            beautyPanel.selectTab(pos);
            selectGroup(pos, skip);
        }
    };

    /**
     * Reacts only to changes whose flag has bit 0x10 set; 0x11 passes, 0x01 is ignored. The update
     * is posted to the main thread. Types 6 to 9 refresh group 2, types 5 and 15 are ignored, and
     * all other types refresh group 1. The adapter is told whether the matching RecyclerView is
     * mid-layout.
     */
    EffectStorage.OnEffectChangeListener itemEventListener = new EffectStorage.OnEffectChangeListener() {
        @Override
        public void onEffectChanged(int i, final long id, long flag) {
            if ((flag & 0x10L) > 0L) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        FilterEffect filterItem = AppContext.getInstance().getEffectStorage().getEffect(id);
                        if (filterItem != null) {
                            if (isBeautyType(filterItem)) {
                                itemAdapter.updateItemState(2L, filterItem, beautyPanel.getMakeupsRv().isComputingLayout());
                            } else if (!isMakeupType(filterItem.type)) {
                                itemAdapter.updateItemState(1L, filterItem, beautyPanel.getBeautyRv().isComputingLayout());
                            }
                        }
                    }
                });
            }
        }
    };

    /**
     * Shows the type bar, updates the original-style state for the target group, loads and reports
     * the group, and points BeautyLevelManager at it. position indexes effectItems before any
     * bounds check, so it must be valid.
     */
    public void selectGroup(int position, boolean skipAnim) {
        if (typeBarRecycler.getVisibility() != View.VISIBLE) {
            typeBarRecycler.setVisibility(View.VISIBLE);
        }
        refreshOriginalItems(effectItems[position].groupId);
        showGroupWithoutLog(position, skipAnim);
        BeautyLevelManager.getInstance().setCurrentGroup(effectItems[position].groupId);

        if (position >= 0 && position < effectItems.length && effectItems[position].groupId == 3L) {
        }
    }


    /**
     * Group 加载和显示
     *
     * @param position  分组位置
     * @param skipAnim  是否跳过动画
     * @param skipRepot 是否跳过上报点击
     */
    private void showGroup(int position, boolean skipAnim, boolean skipRepot) {
        if (effectItems != null && position < effectItems.length) {
            FilterGroup group = effectItems[position];
            List<BeautyItem> items = BeautyDataHelper
                    .loadItems(getContext(), currentFilter.getGroups(), group.groupId);
            itemAdapter.setItems(group.groupId, items);
            saveAllValues(items);
            // The special filter ids are fetched lazily here as well, so whichever of showGroup
            // and onFiltersLoaded runs first fills the map.
            if (faceModelValues.size() <= 0) {
                filterManager.fillSpecialFilters();
                faceModelValues = filterManager.getSpecialFilterIds();
            }
            itemAdapter.loadItemData(filterPrefix, group.groupId, group,
                    filterIndexMap, faceModelValues);
            currentGroupId = effectItems[position].groupId;
            selectedGroup = currentGroupId;
            if (currentGroupId == 3L && filterIndexMap.containsKey(currentGroupId)) {
                filterIndexMap.get(currentGroupId).longValue();
            }
            // Reset applies to FaceModel and manager levels, so its control is hidden for group 2
            // and shown for every other group.
            if (group.groupId == 2L) {
                resetContainer.setVisibility(View.GONE);
            } else {
                resetContainer.setVisibility(View.VISIBLE);
            }
            // Only groups 1 and 2 have click reports; other group ids send nothing.
            if (!skipRepot) {
                if (currentGroupId == 1L) {
                    EventReporter.report("click_special_effect_finetuning_option", createClickParams(),
                            new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
                } else if (currentGroupId == 2L) {
                    EventReporter.report("click_special_effect_repair_option", createClickParams(),
                            new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
                }
            }
        }
        // Runs outside the bounds check above whenever effectItems is set, so position must be
        // valid here too.
        if (null != panelListener && null != effectItems) {
            panelListener.onFilterSelected(effectItems[position], skipAnim);
            typeBarAdapter.setSelectedPosition(position);
        }
    }

    private Map<String, String> createClickParams() {
        Map<String, String> map = new HashMap<>(1);
        map.put("click_way", "normal");
        return map;
    }

    /**
     * Passes false for skipRepot, so groups shown this way are always reported.
     */
    private void showGroupWithoutLog(int position, boolean skipAnim) {
        showGroup(position, skipAnim, false);
    }

    /**
     * True only for group 2 while the original style is on.
     */
    private boolean isOriginalGroup(long groupId) {
        return originalStyleOn && groupId == 2L;
    }

    /**
     * 更新是否加载原图
     *
     * @param groupId 刷新的groupId
     */
    private void refreshOriginalItems(long groupId) {
        if (currentFilter != null) {
            if (originalStyleOn) {
                List<BeautyItem> items = BeautyDataHelper.loadItems(getContext(), currentFilter.getGroups(), 2L);
                for (FilterNode child : items) {
                    if (child instanceof BeautyItem) {
                        ((BeautyItem) child).setSelected(false);
                    }
                }
                itemAdapter.updateItem(2L, -1);
            }
            if (isOriginalGroup(groupId)) {
                List<BeautyItem> items = BeautyDataHelper.loadItems(getContext(),
                        currentFilter.getGroups(), 2L);
                itemAdapter.setItems(groupId, items);
                itemAdapter.notifyAdapter(groupId);
                disableTipView.setVisibility(View.VISIBLE);
                levelAdjustBar.clearAnimation();
                levelAdjustBar.setVisibility(View.INVISIBLE);
                levelAdjustBar.setCanShow(false);
            } else {
                disableTipView.setVisibility(View.GONE);
                levelAdjustBar.setCanShow(true);
            }
        }
    }

    @Override
    public void onPanelVisible() {
        if (selectedGroup == 1L && currentItem != null) {
            if (currentItem.isFaceShape) {
                long thinFaceType = faceModelValues.get(90001L);
                faceModel = FaceModelStore.load(thinFaceType);
                levelAdjustBar.setFlag(true,
                        FaceModelStore.getDefaultLevel((int) thinFaceType, (int) currentItem.getEffectId()));
                levelAdjustBar.fadeIn();
                levelAdjustBar.setFaceModelLevel(faceModel.getLevel((int) currentItem.getEffectId()));
                levelAdjustBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode((int) currentItem.getEffectId()));
            } else if (lastEffect != null) {
                if (lastEffect != null) {
                    for (int index = 0; index < effectItems.length; index++) {
                        if (effectItems[index].groupId == selectedGroup) {
                            lastEffect.changed = !isDefaultLevel(selectedGroup, lastEffect);
                            filterItems[lastEffect.type] = lastEffect;
                            break;
                        }
                    }
                }
                applyItemLevel(selectedGroup, lastEffect);
                BeautyLevelManager loader = BeautyLevelManager.getInstance();
                loader.setCurrentGroup(selectedGroup);
                AdjustableFilter facePlusCb = panelListener
                        .getAdjustableFilter(currentItem.type);
                if (null != facePlusCb) {
                    loader.setFilter(facePlusCb);
                }
                if (panelListener != null) {
                    panelListener.onFilterChanged(selectedGroup);
                }
            }
        } else if (selectedGroup == 2L && currentItem != null) {
            // Same type range that isBeautyType treats as group 2 items.
            if (currentItem.type >= 6 && currentItem.type <= 9) {
                BeautyLevelManager loader = BeautyLevelManager.getInstance();
                loader.setCurrentGroup(selectedGroup);
                AdjustableFilter facePlusCb = panelListener
                        .getAdjustableFilter(currentItem.type);
                if (null != facePlusCb) {
                    loader.setFilter(facePlusCb);
                }
            } else {
                levelAdjustBar.fadeOut();
            }

        }
    }

    @Override
    public void onPanelHidden() {
        if (levelAdjustBar != null && !firstLoad && !isDefaultLevel(selectedGroup, lastEffect)) {
            levelAdjustBar.fadeIn();
        }
    }

    /**
     * True only in group 2 when the material's effect id equals the default for its type. For
     * example, with defaults {6: 1234}, a type 6 material with id 1234 gives true in group 2 and
     * false in group 1. A null material, a null map or no entry for the type give false.
     */
    private boolean isDefaultLevel(long groupId, FilterMaterial material) {
        if (material != null && groupId == 2L) {
            Map<Integer, Integer> defaultValues = BeautyDataHelper.getDefaultValues();
            if (defaultValues == null) {
                return false;
            }
            Integer defaultValue = defaultValues.get(material.type);
            // The Integer is unboxed and compared numerically with the long effect id.
            return defaultValue != null && defaultValue == material.effectId;
        }
        return false;
    }

    /**
     * Records the group's chosen id and pushes all chosen ids in effectItems order. For example,
     * with {1: 55}, a call with (2, 77) yields {1: 55, 2: 77} and addFilterIds receives [55, 77];
     * groups with no entry are skipped.
     */
    private void updateTypeValue(long groupId, long filterId) {
        if (filterIndexMap == null) {
            filterIndexMap = new HashMap<>();
        }
        filterIndexMap.put(groupId, filterId);
        List<Long> updateIds = new ArrayList<>();
        for (FilterGroup group : effectItems) {
            if (filterIndexMap.get(group.groupId) != null) {
                updateIds.add(filterIndexMap.get(group.groupId));
            }
        }
        addFilterIds(updateIds);
    }

    /**
     * Stores faceId under the given key, then passes the ids under 201, 203, 202, 204 and 90001 to
     * removeFilterIds. A missing key adds a null to that list.
     */
    private void updateFaceValue(long groupId, long faceId) {
        if (faceModelValues == null) {
            faceModelValues = new HashMap<>();
        }
        faceModelValues.put(groupId, faceId);
        List<Long> removeIds = new ArrayList<>();
        removeIds.add(faceModelValues.get(201L));
        removeIds.add(faceModelValues.get(203L));
        removeIds.add(faceModelValues.get(202L));
        removeIds.add(faceModelValues.get(204L));
        removeIds.add(faceModelValues.get(90001L));
        removeFilterIds(removeIds);
    }

    @Override
    public void animatePanelOut() {
        super.animatePanelOut();
        if (!clickInProgress) {
            reportClick(selectedGroup == 1L ? "finetuning": "repair", CLICK_WAY_SCREEN);
        }
    }

    /**
     * Any earlier dialog is cancelled before a new one is built. Confirming resets and saves the
     * FaceModel named by the 90001 entry and notifies levelListener. It then zeroes types 18 and
     * 14 in BeautyLevelManager under an empty id and updates the slider when the current item uses
     * one of them. Last, panelListener is told with -1. The report is sent when the dialog opens,
     * not on confirm.
     */
    private void showResetDialog() {
        if (resetDialog != null) {
            resetDialog.cancel();
        }
        resetDialog = new ConfirmDialog(getContext());
        resetDialog.setDialogTitle(getContext().getString(R.string.str_conform_reset_face_adjust_content));
        resetDialog.setOkText(getContext().getString(R.string.str_conform_sure));
        resetDialog.setCancelListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetDialog.cancel();
            }
        });
        resetDialog.setOkListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (faceModelValues != null && faceModelValues.containsKey(90001L)) {
                    long thinFaceType = faceModelValues.get(90001L);
                    FaceModel model = FaceModelStore.load(thinFaceType);
                    model.reset();
                    FaceModelStore.save(thinFaceType, model);
                    if (currentItem != null && (currentItem.isFaceShape
                            || currentItem.type == 4)
                            && levelAdjustBar != null) {
                        levelAdjustBar.setFaceModelLevel(model.getLevel((int) currentItem.getEffectId()));
                    }
                    if (levelListener != null) {
                        levelListener.onReset(thinFaceType);
                    }
                }
                BeautyLevelManager.getInstance().setLevel("", 18, 0);
                if (currentItem != null && currentItem.type == 18 && levelAdjustBar != null) {
                    levelAdjustBar.setFaceModelLevel(0);
                }
                BeautyLevelManager.getInstance().setLevel("", 14, 0);
                if (currentItem != null && currentItem.type == 14 && levelAdjustBar != null) {
                    levelAdjustBar.setFaceModelLevel(0);
                }
                if (panelListener != null) {
                    panelListener.onFilterChanged(-1L);
                }
                resetDialog.cancel();
            }
        });
        resetDialog.setCanceledOnTouchOutside(false);
        EventReporter.report("click_special_effect_finetuning_restore", AnalyticsChannel.TOUTIAO);
        resetDialog.show();
    }

    @Override
    public void setCameraRatio(int cameraRatio) {
        super.setCameraRatio(cameraRatio);
        if (resetButton != null) {
            resetButton.setBackgroundResource(this.cameraRatio == 0 ? R.drawable.ic_retry_n_w : R.drawable.ic_retry_n);
        }
        if (resetText != null) {
            int resetColor = this.cameraRatio == 0 ? android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white)
                    : android.support.v4.content.ContextCompat.getColor(getContext(), R.color.main_not_fullscreen_reset_color);
            resetText.setTextColor(resetColor);
        }
        if (dividerView != null) {
            int dividerBgColor = this.cameraRatio == 0 ? android.support.v4.content.ContextCompat.getColor(getContext(), R.color.white_twenty_percent)
                    : android.support.v4.content.ContextCompat.getColor(getContext(), R.color.black_twenty_percent);
            dividerView.setBackgroundColor(dividerBgColor);
        }
        if (foldButton != null) {
            foldButton.setBackgroundResource(this.cameraRatio == 0 ? R.drawable.ic_fold_n : R.drawable.ic_fold_n_w);
        }
        if (itemAdapter != null) {
            itemAdapter.selectPosition(this.cameraRatio);
        }
        if (typeBarAdapter != null) {
            typeBarAdapter.setCameraRatio(cameraRatio);
            typeBarAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the face feature ids 90001 to 90014 to analytics names; any other id yields an empty
     * string.
     */
    private String getFaceFeatureName(int type) {
        String name = "";
        switch (type) {
            case 90001:
                name = "thinface";
                break;
            case 90002:
                name = "peelface";
                break;
            case 90003:
                name = "smallface";
                break;
            case 90004:
                name = "bigeye";
                break;
            case 90005:
                name = "thinnose";
                break;
            case 90006:
                name = "jaw";
                break;
            case 90007:
                name = "forehead";
                break;
            case 90008:
                name = "longnose";
                break;
            case 90009:
                name = "mouth";
                break;
            case 90010:
                name = "smile";
                break;
            case 90011:
                name = "canthus";
                break;
            case 90012:
                name = "cheekbone";
                break;
            case 90013:
                name = "jawbone";
                break;
            case 90014:
                name = "philtrum";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * Group 2 taps report the repair name and id. Other taps report a finetuning name taken from
     * the face feature table or from the params' detail_type, where 3 and 13 have names and any
     * other value gives an empty name.
     */
    private void reportFilterClick(FilterEffect item) {
        if (selectedGroup == 2L) {
            Map<String, String> map = new HashMap<>(3);
            map.put("repair", item.getDisplayName());
            map.put("click_way", "normal");
            map.put("repair_id", String.valueOf(item.getEffectId()));
            EventReporter.report("click_special_effect_repair", map,
                    new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
        } else {
            String name = "";
            if (item.isFaceShape) {
                name = getFaceFeatureName((int) item.getEffectId());
            } else {
                int detailType = -1;
                // Empty params or malformed JSON leave detailType at -1, so the name stays empty
                // and the report still goes out.
                if (item != null && !StringUtils.isEmpty(item.getParams())) {
                    try {
                        JSONObject detailObj = new JSONObject(item.getParams());
                        detailType = detailObj.optInt("detail_type", -1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                if (detailType == 3) {
                    name = "buffing";
                } else if (detailType == 13) {
                    name = "complexion";
                }
            }
            long id = item.getEffectId();
            Map<String, String> map = new HashMap<>();
            map.put("finetuning_id", id + "");
            map.put("finetuning", name);
            map.put("click_way", "normal");
            EventReporter.report("click_special_effect_finetuning", map,
                    new AnalyticsChannel[]{AnalyticsChannel.TOUTIAO});
        }
    }

    /**
     * Scans group 1 effects and sets ParamBuilder.detailLevel from the stored level of each effect
     * whose detail_type is 3 or 13. When several match, the last one in the list wins. Effects
     * that are null or have empty params are skipped, and malformed JSON is only logged.
     */
    private void updateDetailTypeFlag() {
        if (effectItems == null || effectItems.length <= 0) {
            return;
        }
        for (int i = 0; i < effectItems.length; i++) {
            if (effectItems[i].groupId == 1L) {
                for (FilterEffect effectItem : effectItems[i].effects) {
                    if (effectItem == null || StringUtils.isEmpty(effectItem.getParams())) {
                        continue;
                    }
                    try {
                        JSONObject detailObj = new JSONObject(effectItem.getParams());
                        int detailType = detailObj.optInt("detail_type", -1);
                        if (detailType == 3) {
                            ParamBuilder.detailLevel = BeautyLevelManager.getInstance().get(String.valueOf(effectItem.getEffectId()), effectItem.getType());
                        } else if (detailType == 13) {
                            ParamBuilder.detailLevel = BeautyLevelManager.getInstance().get(String.valueOf(effectItem.getEffectId()), effectItem.getType());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Animated scroll, used by the delayed call in onItemBound.
     */
    private void scrollToItem(int position) {
        beautyPanel.smoothScrollTo(position);
    }

    /**
     * Whether the scroll animates follows the adapter's skipAnimation flag.
     */
    public void setPanelPosition(int pos, boolean skipScroll) {
        beautyPanel.scrollTo(pos, skipScroll, skipAnimation);
    }

    /**
     * Builds the id to type map for BeautyLevelManager. A leaf item maps its own item id to its
     * effect's type, and an item with children maps each child's effect id to its type. Later
     * duplicates overwrite earlier ones. Every node must be a BeautyItem, and an item id outside
     * int range makes parseInt throw.
     */
    private void saveAllValues(List<? extends FilterNode> items) {
        HashMap<Integer, Integer> filterValues = new HashMap<>();
        for (FilterNode node : items) {
            FilterNode child = node;
            BeautyItem beauty = (BeautyItem) child;
            if (child.getItemCount() == 0) {
                filterValues.put(Integer.parseInt(beauty.getItemId() + ""), beauty.getEffect().getType());
            } else {
                for (FilterEffect filterChild : beauty.getChildren()) {
                    filterValues.put((int) filterChild.getEffectId(), filterChild.getType());
                }
            }
        }
        BeautyLevelManager.getInstance().setTypeMap(filterValues);
    }

    private boolean isBeautyType(FilterEffect filterItem) {
        int type = filterItem.type;
        // True for types 6 to 9; the non-short-circuit | gives the same result as || for these
        // plain comparisons.
        return type == 6 || (type == 8 | type == 7) || type == 9;
    }

    private boolean isMakeupType(int type) {
        return type == 15 || type == 5;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden && levelAdjustBar != null) {
            levelAdjustBar.fadeOut();
        }
    }

    /**
     * Fired after a type 14 item's level is confirmed through BeautyLevelManager.
     */
    public interface OnSpecialTypeListener {
        void onSpecialTypeSelected();
    }

}
