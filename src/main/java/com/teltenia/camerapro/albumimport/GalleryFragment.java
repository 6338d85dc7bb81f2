/*
 * Runs the edit screen for one imported picture. Four tabs (style, filter, beauty and makeup) each
 * show a horizontal list, and each list reports picks through its own listener. A pick records the
 * chosen material in selectedFilters, updates the level bars, and then either rebuilds the GPU
 * filter group or patches it in place; the abstract bindFilterGroup passes the result to the
 * subclass for drawing. Level values live in a FilterSettingsStore (levelConfig), which the filter
 * factory also reads, and face-shape levels live in cached FaceModel objects. The save button is
 * enabled only while hasEffectChanges reports an edit. initView must run before any list callback,
 * because it creates the adapters, the store and the swipe proxies that the callbacks use.
 */
package com.teltenia.camerapro.albumimport;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterNode;
import com.lemon.faceu.common.events.FilterSwitchEvent;
import com.lemon.faceu.common.level.FaceModelStore;
import com.lemon.faceu.common.storage.EffectStorage;
import com.lemon.faceu.fupi.FuPi;
import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterGroup;
import com.lemon.faceu.openglfilter.gpuimage.custom.CustomFilter;
import com.lemon.faceu.openglfilter.gpuimage.distortion.DistortionHandler;
import com.lemon.faceu.openglfilter.gpuimage.group.DefaultFilterGroup;
import com.lemon.faceu.openglfilter.gpuimage.group.MultiFilterGroup;
import com.lemon.faceu.openglfilter.gpuimage.group.SwitchFilter;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilterSwitch;
import com.lemon.faceu.openglfilter.gpuimage.style.StyleFilter;
import com.lemon.faceu.plugin.camera.misc.CustomFilterMaterial;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.plugin.camera.misc.GestureBgLayout;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.albumimport.filter.AlbumImportFilterCallback;
import com.teltenia.camerapro.albumimport.filter.EffectIdsLoader;
import com.teltenia.camerapro.albumimport.filter.FilterLooksLoader;
import com.teltenia.camerapro.albumimport.filter.ResourceLoaderManager;
import com.teltenia.camerapro.albumimport.report.ClickReporter;
import com.teltenia.camerapro.albumimport.report.ClickStatReporter;
import com.teltenia.camerapro.albumimport.report.LooksStatUtil;
import com.teltenia.camerapro.albumimport.listener.EmptyImportListener;
import com.teltenia.camerapro.albumimport.listener.ImportListener;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment2;
import com.teltenia.camerapro.basic.filter.FilterReadyCheck;
import com.teltenia.camerapro.basic.filter.FilterSwitcher;
import com.teltenia.camerapro.basic.filter.StyleItem;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.BaseFilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.FilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.SecondaryFilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyItem;
import com.teltenia.camerapro.basic.filter.looks.FilterGroupFlag;
import com.teltenia.camerapro.basic.filter.looks.FilterGroupSwitch;
import com.teltenia.camerapro.basic.filter.looks.PureFilterAdapter;
import com.teltenia.camerapro.basic.filter.settings.FilterListAdapter;
import com.teltenia.camerapro.basic.filter.settings.FilterSettings;
import com.teltenia.camerapro.filter.FilterDownloadTask;
import com.teltenia.camerapro.effect.FilterTextView;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.activity.FullScreenFragment;
import com.teltenia.camerapro.uimodule.prompt.PromptBuilder;
import com.teltenia.camerapro.uimodule.view.FaceModeLevelAdjustBar;
import com.teltenia.camerapro.view.TextCheckView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Subclasses supply bindFilterGroup, onSaveRequested and releaseResource. onPrepare, onStart2,
 * onPause2 and onMakeupTabSelected each set up one tab and set tabMode to 1, 0, 2 and 3
 * respectively. restoreLevelBar and the level listeners branch on that value.
 */
public abstract class GalleryFragment extends FullScreenFragment implements FilterHost, SelectableItem, PreviewStateListener, FilterReadyCheck {
	/**
	 * Keyed by BeautyUtils.detailIdToCode(detailId), so it holds one material per detail code, and
	 * a later pick with the same code replaces the earlier one. createFilterPack, the save
	 * statistics and hasEffectChanges all read this map.
	 */
	private SparseArray<FilterMaterial> selectedFilters = new SparseArray<FilterMaterial>();
	/**
	 * Starts at -413. useEffect turns that value into 0 when the preference
	 * "pref_show_sticker_config" holds "true"; otherwise the value is passed on as it is.
	 */
	protected long effectId = -413;
	/**
	 * Holds the id of the last chosen style, and stays -1 until one is picked. It is appended to
	 * the radio key prefix to form level keys: style id 12 with the filter radio checked gives
	 * "Sytle_Filter12".
	 */
	public int filterIndex = -1;
	/**
	 * The style and filter adapters both receive this object through setStyleConfig.
	 * selectPonyGroup marks the style list as the active one and selectNormalGroup marks the
	 * filter list; isReady reads the result.
	 */
	private FilterGroupSwitch selectionState = new FilterGroupFlag();
	protected int viewMode = 1;
	/**
	 * Replaced on every applyCurrentEffect. dispatchFilterUpdate patches it in place instead of
	 * replacing it.
	 */
	protected GpuFilterGroup filterGroup = new DefaultFilterGroup();
	protected String filePath;
	protected String savePath;
	/**
	 * Passed to showOnlyView, which keeps exactly one of these views visible; levelViews and
	 * tipViews below are handled the same way.
	 */
	private List<View> recyclerViews = new ArrayList<>(4);
	private List<View> levelViews = new ArrayList<>(2);
	private List<View> tipViews = new ArrayList<>(2);
	private FaceModel faceModelProvider;
	private DistortionHandler distortionHandler;
	/**
	 * Filled lazily by getFaceModelCache, one FaceModel per effect id, so level edits persist
	 * while the fragment lives.
	 */
	private SparseArray<FaceModel> faceModelCache = new SparseArray<>(10);
	private int tabMode;
	/**
	 * Keyed by tab mode: 0 for filter, 2 for beauty, 3 for makeup. The listeners store the last
	 * picked material here, and restoreLevelBar reads it back when the tab is reopened.
	 */
	private SparseArray<FilterMaterial> materialByPosition = new SparseArray<>(4);
	/**
	 * Registered with the effect center for category 2 in onAttach and removed in onDetach. The
	 * work is posted to mainHandler so that adapter updates run there.
	 */
	private EffectStorage.OnEffectChangeListener filterChangeListener = new EffectStorage.OnEffectChangeListener() {
		@Override
		public void onEffectChanged(final int operation, final long filterType, final long effectId) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					FilterEffect effect = AppContext.getInstance().getEffectCenter().getEffect(filterType);
					if (effect != null) {
						// Effects of types 6 to 9 update the makeup list; all others refresh the
						// filter and beauty lists. The list's mid-layout flag is passed along with
						// each update.
						if (isMakeupItem(effect)) {
							makeupAdapter.setEffectState(effect, makeupRecycler.isComputingLayout());
						} else {
							if (filterAdapter != null) {
								// The adapter reloads the position for this effect before it is
								// told to redraw, so the redraw shows the new state.
								filterAdapter.loadPositionFor(filterType);
								filterAdapter.notifyDataSetChanged();
							}
							beautyAdapter.setEffectState(effect, beautyRecycler.isComputingLayout());
						}
					}
				}
			});
		}
	};
	/**
	 * Registered with the style center for category 2, mirroring filterChangeListener.
	 */
	private EffectStorage.OnEffectChangeListener styleChangeListener = new EffectStorage.OnEffectChangeListener() {
		@Override
		public void onEffectChanged(int operation, final long id, long effectId) {
			// The adapter's position for id is reloaded before it is redrawn.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (styleAdapter != null) {
						styleAdapter.loadPositionFor(id);
						styleAdapter.notifyDataSetChanged();
					}
				}
			});
		}
	};
    /**
     * Handles style picks. Both overloads set filterActive, move the style bar and call useEffect,
     * which rebuilds the whole filter group for the chosen effect id.
     */
    private BaseFilterFragment2.ItemListener styleItemListener = new BaseFilterFragment2.ItemListener() {
        @Override
        public void onItemSelected(int position, long id, FilterMaterial data, FilterEffect effect) {
            // Picking the effect that is already applied does nothing, so a repeated tap does not
            // rebuild the group or post a second event.
            if (effectId != effect.getEffectId()) {
                // Switching to the style group and redrawing the filter list makes the filter list
                // drop its selection mark.
                selectionState.selectPonyGroup();
                filterAdapter.notifyDataSetChanged();
                // Set before useEffect runs, because syncFilterSelection reads it and turns off
                // every kind-2 material whose type is not 4.
                filterActive = true;
                applyFaceModel(effect.getEffectId());
                scrollToCenter(styleRecycler, styleAdapter.getHeaderCount() + position);
                adjustBarContainer.setVisibility(View.VISIBLE);
                // A style pick cancels the makeup selection and forgets the stored makeup material
                // (key 3).
                clearBeautyMakeupSelection();
                useEffect(effect.getEffectId());
                postFilterEvent(effect.getDisplayName(), AppContext.getInstance().getContext().getString(R.string.style_title));
                // The bar's default mark comes from levelConfig, keyed by the material id with the
                // material type as fallback.
                filterLevelBar.setFlag(true, levelConfig.getDefaultInt(String.valueOf(data.materialId), data.type));
                updateSaveButton();
            }
        }

        @Override
        public void onItemSelected(long itemId, int position) {
            filterAdapter.notifyDataSetChanged();
            if (makeupAdapter.getItemCount() != 0) {
                makeupAdapter.resetSelection();
            }
            scrollToCenter(styleRecycler, position);
            if (position != 0) {
                selectionState.selectPonyGroup();
                // The display name comes from the adapter's StyleItem at the same position, so the
                // list and the adapter must agree on positions.
                postFilterEvent(((StyleItem) styleAdapter.getFilterItems().get(position)).getName(), AppContext.getInstance().getContext().getString(R.string.str_style));
                clearBeautyMakeupSelection();
                adjustBarContainer.setVisibility(View.VISIBLE);
                filterActive = true;
                effectRecorder.onLooksClick(((StyleItem) styleAdapter.getFilterItems().get(position)).getName(), itemId);
                applyFaceModel(itemId);
            } else {
                adjustBarContainer.setVisibility(View.GONE);
                filterActive = false;
            }
            // Uses 15 as the fallback type for the default level, in place of a material type.
            filterLevelBar.setFlag(true, levelConfig.getDefaultInt(String.valueOf(itemId), 15));
            useEffect(itemId);
            updateSaveButton();
        }

        @Override
        public void onNeedScroll(int position) {
        }

        @Override
        public void onFilterApplied(FilterEffect data) {
            effectRecorder.onLooksClick(data.getDisplayName(), data.getEffectId());
        }

        // Points filterIndex at the picked style and loads its saved strength. Example: id 12 with
        // the beauty radio checked reads key "Sytle_Makeup12", falling back to 15.
        private void applyFaceModel(long id) {
            filterIndex = (int) id;
            String currentKey = getRadioKeyPrefix() + filterIndex;
            // Entry 15 is cleared before the level is read. The filter is then registered as the
            // face model only when the store's last entry id is 15.
            levelConfig.removeEntry(15L);
            AdjustableFilter filter = findPiFilter(15);
            int level = levelConfig.get(currentKey, 15);
            filterLevelBar.setFaceModelLevel(level);
            if (filter != null && levelConfig.getLastEntryId() == 15L) {
                levelConfig.putFaceModel(filter);
            }
        }
    };
    /**
     * Handles filter picks. The id-only overload is left empty; the full overload applies the
     * material, sets up the level bar and saves the pick for the filter tab.
     */
    private BaseFilterFragment2.ItemListener filterItemListener = new BaseFilterFragment2.ItemListener() {
        @Override
        public void onItemSelected(long id, int position) {

        }

        @Override
        public void onItemSelected(final int position, long id, FilterMaterial data, FilterEffect effect) {
            // adjusting is true while the adapter reports loading (setLoadingVisible). In that
            // case the list is centred right away as well.
            if (adjusting) {
                scrollToCenter(filterRecycler, position);
            }
            // Filter levels run one way only, unlike some beauty and makeup items.
            levelBar.setIsTwoWayMode(false);
            selectionState.selectNormalGroup();
            styleAdapter.notifyDataSetChanged();
            try {
                // The effect's params must be JSON. detail_type defaults to -1. If parsing fails,
                // the detail clear and the centring are skipped, but the rest of the method still
                // runs.
                JSONObject item = new JSONObject(effect.getParams());
                int detailId = item.optInt("detail_type", -1);
                applyDetailType(detailId);
                scrollToCenter(filterRecycler, position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Position 0 is the list's first entry, which has no adjustable level.
            if (position != 0) {
                levelBar.setVisibility(View.VISIBLE);
            } else {
                levelBar.setVisibility(View.GONE);
            }
            postFilterEvent(effect.getDisplayName(), AppContext.getInstance().getContext().getString(R.string.str_filter));
            levelBar.setFlag(true, levelConfig.getDefaultInt(String.valueOf(data.materialId), data.type));
            levelBar.setFaceModelLevel(levelConfig.get(String.valueOf(data.materialId), data.type));
            // True only when the style list is on its first entry and a material is already cached
            // under detailIdToCode(5). Otherwise the material is only cached, and the style list
            // is sent back to its first entry.
            boolean defaultStyle = styleAdapter.getSelectedPosition() == 0 && selectedFilters.get(BeautyUtils.detailIdToCode(5)) != null;
            if (defaultStyle) {
                applyFilterItems((int) id, data);
            } else {
                cacheFilterItem(data);
                styleAdapter.selectPosition(0);
            }
            // If the matching filter exists and the store's last entry id is 5, that filter
            // becomes the store's face model.
            AdjustableFilter filter = findPiFilter(data.detailId);
            if (filter != null && levelConfig.getLastEntryId() == 5L) {
                levelConfig.putFaceModel(filter);
            }
            updateSaveButton();
            // Stored under key 0 so that onStart2 can restore this filter's level through
            // restoreLevelBar(0).
            materialByPosition.put(0, data);
        }

        @Override
        public void onNeedScroll(int position) {

        }

        @Override
        public void onFilterApplied(FilterEffect data) {
            effectRecorder.onFilterClick(data.getEffectId(), data.getDisplayName());
        }
    };
    /**
     * Handles makeup picks. A null material is ignored. Otherwise the picked material's detail id
     * drives the level bar, and the material is applied through applyFilterItems.
     */
    private BaseFilterAdapter.FilterListener makeupItemListener = new BaseFilterAdapter.FilterListener() {
        @Override
        public void onEffectSelected(final int pos, long position, FilterMaterial filterData, FilterEffect itemData, long id) {
            if (filterData != null) {
                if (adjusting) {
                    scrollToCenter(makeupRecycler, pos);
                }
                applyDetailType(filterData.detailId);
                // Whether the bar is two-way depends on the effect id, as FaceModelStore reports
                // it.
                levelBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode((int) itemData.getEffectId()));
                AdjustableFilter filter = findPiFilter(filterData.detailId);
                if (filter != null) {
                    // The level is read by material id with the material type as fallback. The
                    // same pair gives the default mark one line below.
                    int level = levelConfig.get(String.valueOf(filterData.materialId), filterData.type);
                    levelBar.setFlag(true, levelConfig.getDefaultInt(String.valueOf(filterData.materialId), filterData.type));
                    levelBar.setFaceModelLevel(level);
                    if (levelConfig.getLastEntryId() == filterData.detailId) {
                        levelConfig.putFaceModel(filter);
                    }
                }
                // The adapter position is passed on as the filter type. A value of 3 patches the
                // existing group through dispatchFilterUpdate; any other value rebuilds it.
                applyFilterItems((int) position, filterData);
                // Effects listed among BeautyDataHelper's default values have no level bar.
                if (BeautyDataHelper.getDefaultValues().containsValue((int) itemData.getEffectId())) {
                    levelBar.setVisibility(View.GONE);
                } else {
                    levelBar.setVisibility(View.VISIBLE);
                }
                updateSaveButton();
                // Kept for restoreLevelBar(3) when the makeup tab is reopened.
                materialByPosition.put(3, filterData);
            }
        }

        @Override
        public void onItemBound(final int pos, long position, FilterNode item) {
            // a child's bind runs inside the list's layout, which takes no change notice (as in
            // setEffectState above)
            if (!makeupRecycler.isComputingLayout()) {
                makeupAdapter.notifyDataSetChanged();
            }
            // Post-select scrolling runs only when the adapter is not loading.
            if (!adjusting) {
                scrollAfterSelect(pos, position, (BeautyItem) item, makeupRecycler);
            }
        }

        @Override
        public void onEffectEdit(FilterEffect effect) {
            effectRecorder.onRepairClick(effect.getEffectId(), effect.getDisplayName());
        }

        // The beauty and makeup lists share one adjusting flag; the last list to report wins.
        @Override
        public void setLoadingVisible(boolean flag) {
            adjusting = flag;
        }

        // Once an effect loads, the bar's visibility follows the same default-value rule as
        // onEffectSelected.
        @Override
        public void onEffectLoaded(long id, FilterEffect data) {
            if (data != null) {
                if (BeautyDataHelper.getDefaultValues().containsValue((int) data.getEffectId())) {
                    levelBar.setVisibility(View.GONE);
                } else {
                    levelBar.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onPositionSelected(int position) {
        }

        @Override
        public void onPositionUnselected(int position) {
        }
    };

    /**
     * Handles beauty picks. The chosen item decides which level source the bar shows: a FaceModel
     * entry, the fixed id 90001, or levelConfig.
     */
    private BaseFilterAdapter.FilterListener beautyItemListener = new BaseFilterAdapter.FilterListener() {
        @Override
        public void onEffectSelected(final int position, long itemId, FilterMaterial filterData, FilterEffect item, long effectItemId) {
            // The face model id comes from beautyLoader's results under key 90001, or 0 when there
            // are none yet.
            long id = GalleryFragment.this.getSelectedId();
            if (adjusting) {
                scrollToCenter(beautyRecycler, position);
            }
            levelBar.setVisibility(View.VISIBLE);
            // Stored for levelListener and restoreLevelBar. Only this listener sets it, so the
            // beauty tab shows no level bar until the first pick here.
            selectedItem = item;
            faceModelProvider = getFaceModelCache((int) id);
            levelBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode((int) item.getEffectId()));
            // Face-shape items read their level from the FaceModel by effect id. Type-4 items use
            // the fixed id 90001 with provider type 0. Any other item uses levelConfig, and only
            // when a material is present.
            if (tabMode == 2 && selectedItem != null && selectedItem.isFaceShape) {
                levelBar.setFlag(true, FaceModelStore.getDefaultLevel(faceModelProvider.type, (int) item.getEffectId()));
                levelBar.setFaceModelLevel(faceModelProvider.getLevel((int) item.getEffectId()));
            } else {
                if (selectedItem != null && selectedItem.type == 4) {
                    levelBar.setFlag(true, FaceModelStore.getDefaultLevel(0, 90001));
                    levelBar.setFaceModelLevel(faceModelProvider.getLevel(90001));
                } else {
                    if (filterData != null) {
                        levelBar.setFlag(true, levelConfig.getDefaultInt(String.valueOf(filterData.materialId), filterData.type));
                        levelBar.setFaceModelLevel(levelConfig.get(String.valueOf(filterData.materialId), filterData.type));
                    }
                }
            }
            // The level bar is set up even without a material, but applying the material and
            // storing it for restoreLevelBar(2) both need one.
            if (filterData != null) {
                applyDetailType(filterData.detailId);
                applyFilterItems((int) itemId, filterData);
                AdjustableFilter filter = findPiFilter(filterData.detailId);
                if (filter != null && levelConfig.getLastEntryId() == filterData.detailId) {
                    levelConfig.putFaceModel(filter);
                }
                materialByPosition.put(2, filterData);
            }
        }

        @Override
        public void onItemBound(final int pos, long position, FilterNode item) {
            // As for makeup, scrolling after selection is skipped while loading.
            if (!adjusting) {
                scrollAfterSelect(pos, position, (BeautyItem) item, beautyRecycler);
            }
        }

        @Override
        public void onEffectEdit(FilterEffect effect) {
            // The statistic carries the beauty key that BeautyUtils builds from the effect,
            // together with the effect id in text and number form.
            effectRecorder.onFinetuningClick(BeautyUtils.getBeautyKey(effect), String.valueOf(effect.getEffectId()), effect.getEffectId());
        }

        @Override
        public void setLoadingVisible(boolean flag) {
            adjusting = flag;
        }

        @Override
        public void onEffectLoaded(long groupId, FilterEffect firstLoadedEffect) {
        }

        @Override
        public void onPositionSelected(int position) {
        }

        @Override
        public void onPositionUnselected(int position) {
        }
    };

    /**
     * Drives levelBar. In tab 2 (beauty), face-shape and type-4 items write the level into the
     * distortion handler, if one was set through setDistortion, and into the current FaceModel;
     * every other item writes to levelConfig.
     */
    private FaceModeLevelAdjustBar.OnLevelChangeListener levelListener = new FaceModeLevelAdjustBar.OnLevelChangeListener() {

        @Override
        public void onLevelChanged(int level) {
            if (tabMode == 2 && selectedItem != null && selectedItem.isFaceShape) {
                if (distortionHandler != null) {
                    distortionHandler.setDistortionLevel((int) selectedItem.getEffectId(), level);
                }
                // faceModelProvider is set by beautyItemListener. A face-shape item can only be
                // selected there, so the provider exists by the time this branch runs.
                faceModelProvider.setLevel((int) selectedItem.getEffectId(), level);
            } else if (tabMode == 2 && selectedItem != null && selectedItem.type == 4) {
                if (distortionHandler != null) {
                    distortionHandler.setDistortionLevel(90001, level);
                }
                faceModelProvider.setLevel(90001, level);
            } else {
                // While dragging, the value goes to the store's first flag. Once confirmed, it
                // goes to the last flag.
                levelConfig.setFirstFlag(level);
            }
            levelBar.setTextVisible(View.VISIBLE);
        }

        @Override
        public void onLevelConfirmed(int level) {
            if (tabMode == 2 && selectedItem != null && selectedItem.isFaceShape) {
                if (distortionHandler != null) {
                    distortionHandler.setDistortionLevel((int) selectedItem.getEffectId(), level);
                }
                faceModelProvider.setLevel((int) selectedItem.getEffectId(), level);
            } else if (tabMode == 2 && selectedItem != null && selectedItem.type == 4) {
                if (distortionHandler != null) {
                    distortionHandler.setDistortionLevel(90001, level);
                }
                faceModelProvider.setLevel(90001, level);
            } else {
                levelConfig.setLastFlag(level);
            }
            levelBar.setTextVisible(View.VISIBLE);
            // Only a confirmed level can change whether the save button is enabled.
            updateSaveButton();
        }

        @Override
        public void onTouchDone() {

        }
    };

    /**
     * Drives filterLevelBar, the style strength bar. A confirmed value is stored under
     * getCurrentKey, for example "Sytle_Makeup12".
     */
    private FaceModeLevelAdjustBar.OnLevelChangeListener filterLevelListener = new FaceModeLevelAdjustBar.OnLevelChangeListener() {

        @Override
        public void onLevelChanged(int level) {
            levelConfig.setFirstFlag(level);
            filterLevelBar.setTextVisible(View.VISIBLE);
        }

        @Override
        public void onLevelConfirmed(int level) {
            levelConfig.putInt(getCurrentKey(), level);
            filterLevelBar.setTextVisible(View.VISIBLE);
            updateSaveButton();
        }

        @Override
        public void onTouchDone() {
        }
    };

    /**
     * Handles the answer from the exit prompt opened by requestExit. RESULT_OK closes the
     * activity. Both answers are recorded as statistics.
     */
    @Override
    public void onFragmentResult(int requestId, int resultCode, Bundle request, Bundle response) {
        super.onFragmentResult(requestId, resultCode, request, response);
        switch (requestId) {
            case REQUEST_EXIT:
                if (Activity.RESULT_OK == resultCode) {
                    onFinish();
                    effectRecorder.onAlbumChoiceClick(true);
                } else {
                    effectRecorder.onAlbumChoiceClick(false);
                }
                break;
            default:
                break;
        }
    }

    private FilterListAdapter filterAdapter;
    private FilterListAdapter styleAdapter;
    /**
     * True while a style other than the first entry is applied. It decides which effect id the
     * save statistics report and which kind-2 materials stay active.
     */
    private boolean filterActive;
    private FilterAdapter beautyAdapter;
    private BaseFilterAdapter makeupAdapter;
    private FilterProducer filterParser;
    private FilterSettingsStore levelConfig;
    /**
     * While true, onStart opens the style tab through the presenter. onPrepare clears it on the
     * first style-tab setup.
     */
    private boolean firstLoad = true;
    private boolean adjusting;
    private FilterEffect selectedItem;
    private MutexCheckTextHelper presenter;
    private AlbumPresenter albumPresenter;

    /**
     * Swiping left moves the active list to its next entry, and swiping right to its previous one.
     * The beauty and makeup tabs use a listener that does nothing.
     */
    private GestureBgLayout.GestureListener gestureListener = new GestureListenerAdapter() {
        @Override
        public void onSwipeLeft() {
            activeProxy.onImportStart();
        }

        @Override
        public void onSwipeRight() {
            activeProxy.onImportEnd();
        }
    };
    private AlbumImportFilterCallback filterLoader;
    private AlbumImportFilterCallback styleLoader;

    /**
     * Receives the events posted by postFilterEvent and shows the name with its tag and slide
     * direction. It returns false for every event.
     */
    EventListener filterSwitchListener = new EventListener() {
        @Override
        public boolean onEvent(Event ev) {
            final FilterSwitchEvent event = (FilterSwitchEvent) ev;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if(filterNameView != null) {
                        filterNameView.showTextWithDirection(event.filterName, event.filterTag, event.slideDirection);
                    }
                }
            });
            return false;
        }
    };
    private FilterLooksLoader beautyLoader;
    private EffectIdsLoader makeupLoader;

    @Override
    protected int getLayoutResId() {
        return R.layout.frag_gallery;
    }

    private InterceptionRelativeLayout interceptLayout;
    protected GLSurfaceView glView;
    private TextCheckView styleTab;
    private TextCheckView filterTab;
    private TextCheckView beautyTab;
    private TextCheckView makeupTab;
    private ImageView backButton;
    private ImageView saveButton;
    private FaceModeLevelAdjustBar levelBar;
    private View adjustBarContainer;
    private FilterTextView filterNameView;
    private FaceModeLevelAdjustBar filterLevelBar;
    private RecyclerView filterRecycler;
    private RecyclerView styleRecycler;
    private RecyclerView beautyRecycler;
    private RecyclerView makeupRecycler;
    private RadioGroup styleRadioGroup;
    private GestureBgLayout gestureLayout;
    private TextView makeupTip;
    private TextView retryText;
    private View effectBar;
    private List<View> retryViews = new ArrayList<>(2);

    /**
     * The order matters. Views are bound first. The filter list is built before the makeup list,
     * because initMakeupList sets the filter adapter's default position. The swipe proxies need
     * the filter and style adapters. filterParser needs levelConfig.
     */
    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        bindViews(root);
        levelViews.add(levelBar);
        levelViews.add(adjustBarContainer);
        // Save stays disabled until some edit makes hasEffectChanges true.
        saveButton.setEnabled(false);
        tipViews.add(levelBar);
        tipViews.add(makeupTip);
        effectFactory = new EffectFactory(this, true);
        Bundle arguments = getArguments();
        // The fragment needs arguments with a "file_path" entry. savePath is not set here.
        filePath = arguments.getString("file_path");
        recyclerViews.add(filterRecycler);
        recyclerViews.add(styleRecycler);
        recyclerViews.add(beautyRecycler);
        recyclerViews.add(makeupRecycler);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestExit(); 
            }
        });
        retryViews.add(retryText);
        retryViews.add(effectBar);
        levelConfig = new FilterSettingsStore();
        ResourceLoaderManager.getInstance().reloadDownloads();
        initFilterList();
        initStyleList();
        initBeautyList();
        initMakeupList();
        levelBar.setOnLevelChangeListener(levelListener);
        filterLevelBar.setOnLevelChangeListener(filterLevelListener);
        gestureLayout.setGestureLsn(gestureListener);
        filterProxy = new SwipeCallbackAdapter(filterAdapter);
        styleProxy = new SwipeCallbackAdapter(styleAdapter);
        effectProxy = new EmptyImportListener();
        albumPresenter = new AlbumPresenter(this);
        presenter = new MutexCheckTextHelper(albumPresenter);
        presenter.addView(styleTab);
        presenter.addView(filterTab);
        presenter.addView(beautyTab);
        presenter.addView(makeupTab);
        // Switching radios moves the style PiFilter between its makeup and filter keys and
        // restores the strength saved for the key plus filterIndex, falling back to 15. It then
        // recolours the bar and, if a style is chosen, reloads its level.
        styleRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                AdjustableFilter filter = findPiFilter(15);
                if (filter instanceof PiFilter) {
                    boolean beautyMode = R.id.radio_beauty == checkedId;
                    String key = beautyMode ? "Sytle_Makeup" : "Sytle_Filter";
                    ((PiFilter) filter).setKey(key);
                    int strength = levelConfig.get(key + filterIndex, 15);
                    filter.setStrength(strength);
                    Logger.i("PiFilter", key);
                }
                boolean beautyMode = R.id.radio_beauty == checkedId;
                int cicleDot = ContextCompat.getColor(AppContext.getInstance().getContext(), beautyMode ? R.color.app_color : R.color.filter_color);
                filterLevelBar.setCircleDotColor(cicleDot);
                String currentKey = getCurrentKey();
                if (filterIndex != -1 && filterLevelBar != null) {
                    int level = levelConfig.get(currentKey, DEFAULT_LEVEL);
                    filterLevelBar.setFaceModelLevel(level);
                }
            }
        });
        EventBus.getInstance().register("FilterSwitchEvent", filterSwitchListener);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Touches are blocked while saving. onSaveSuccess and onSaveFailed both release
                // the block.
                interceptLayout.setIntercept(true);
                onSaveRequested();
            }
        });
        // Shares levelConfig, so filters it creates start from the stored strengths.
        filterParser = new InternalFilterFactory(levelConfig);
        retryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the retry text restarts resource loading; setSelected2 switches between
                // this text and the effect bar.
                ResourceLoaderManager.getInstance().startLoading();
            }
        });
        effectRecorder = new ClickStatReporter();
        ResourceLoaderManager.getInstance().attachView(this);
    }

    /**
     * The root view must be the InterceptionRelativeLayout that save blocking relies on.
     */
    private void bindViews(View root) {
        interceptLayout = (InterceptionRelativeLayout) root;
        glView = (GLSurfaceView) root.findViewById(R.id.gl_decorate_picture);
        styleTab = (TextCheckView) root.findViewById(R.id.tv_style);
        filterTab = (TextCheckView) root.findViewById(R.id.tv_filter);
        beautyTab = (TextCheckView) root.findViewById(R.id.tv_beauty);
        makeupTab = (TextCheckView) root.findViewById(R.id.tv_makeups);
        backButton = (ImageView) root.findViewById(R.id.iv_back);
        saveButton = (ImageView) root.findViewById(R.id.btn_save);
        levelBar = (FaceModeLevelAdjustBar) root.findViewById(R.id.gallery_facemodeleveladjustbar);
        adjustBarContainer = root.findViewById(R.id.adjust_bar_container);
        filterNameView = (FilterTextView) root.findViewById(R.id.tv_choose_filter_filter_name);
        filterLevelBar = (FaceModeLevelAdjustBar) root.findViewById(R.id.lv_face_model_adjustor_bar);
        filterRecycler = (RecyclerView) root.findViewById(R.id.recycler_filter);
        styleRecycler = (RecyclerView) root.findViewById(R.id.recycler_style);
        beautyRecycler = (RecyclerView) root.findViewById(R.id.recycler_beauty);
        makeupRecycler = (RecyclerView) root.findViewById(R.id.recycler_makeup);
        styleRadioGroup = (RadioGroup) root.findViewById(R.id.style_radio_group);
        gestureLayout = (GestureBgLayout) root.findViewById(R.id.gallery_gesturebglayout);
        makeupTip = (TextView) root.findViewById(R.id.tip_beautymakeups_disable);
        retryText = (TextView) root.findViewById(R.id.tv_net_retry);
        effectBar = root.findViewById(R.id.flayout_effect_bar);
    }

    @Override
    protected void dispatchVisible() {
        super.dispatchVisible();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // The activity is cast to CommonActivity, so this fragment expects to be hosted by
            // one.
            CommonActivity.hideStatusBarOf((CommonActivity) activity);
        }
    }

    /**
     * Asks for confirmation only when there are unsaved edits; otherwise it closes directly.
     */
    private void requestExit() {
        if (hasEffectChanges()) {
            PromptBuilder promptBuilder = new PromptBuilder();
            promptBuilder.setContent(this.getString(R.string.str_tips_edit_exit));
            promptBuilder.setPositiveText(this.getString(R.string.str_conform_sure));
            promptBuilder.setCancelText(this.getString(R.string.str_cancel));
            promptBuilder.setNeedAnim(false);
            startChildRoute(REQUEST_EXIT, promptBuilder);

        } else {
            onFinish(); 
        }
    }

    private void onFinish() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Reports the edit statistics before closing. The style effect id is included only while
     * filterActive is set, and -1 is sent otherwise.
     */
    protected void onSaveSuccess() {
        effectRecorder.onAlbumEditPageClick(LooksStatUtil.buildStatParams(selectedFilters, faceModelProvider, levelConfig, filterActive ? effectId : -1L));
        Activity activity = getActivity();
        if (activity != null) {
            Context context = AppContext.getInstance().getContext();
            Toast.makeText(activity, context.getString(R.string.str_save_file_success), Toast.LENGTH_LONG).show();
            activity.finish();
        }
        interceptLayout.setIntercept(false);
    }

    protected void onSaveFailed() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Context context = AppContext.getInstance().getContext();
            Toast.makeText(activity, context.getString(R.string.str_save_file_failed), Toast.LENGTH_LONG).show();
        }
        interceptLayout.setIntercept(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister("FilterSwitchEvent",filterSwitchListener);
        // The event listener is removed here. Loaders are released later, in onDestroy.
        releaseResource();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (firstLoad) {
            presenter.init(R.id.tv_style);
        }
        setFragmentVisible();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All four loaders are created in initView, so onDestroy expects initView to have run.
        makeupLoader.release();
        beautyLoader.release();
        styleLoader.release();
        filterLoader.release();
    }

    /**
     * Builds the makeup list with the loader for group 2. Animations are switched off on all four
     * lists.
     */
    private void initMakeupList() {
        makeupRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        makeupAdapter = createMakeupAdapter();
        makeupAdapter.setDisplayMode(1);
        makeupRecycler.setAdapter(makeupAdapter);
        makeupRecycler.setAnimation(null);
        makeupRecycler.setItemAnimator(null);
        makeupAdapter.setFilterOptions(this);
        filterAdapter.setDefaultPosition(1);
        // The default position set on the filter adapter above belongs to the filter list, so
        // initFilterList must already have run.
        makeupLoader = new EffectIdsLoader(2L, makeupAdapter, getActivity());
        makeupLoader.init();
    }

    /**
     * Builds the beauty list. Auto-select is off, so nothing is picked until the user taps.
     */
    private void initBeautyList() {
        beautyRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        beautyAdapter = createBeautyAdapter();
        beautyAdapter.setAutoSelect(false);
        beautyAdapter.setDisplayMode(1);
        beautyRecycler.setAdapter(beautyAdapter);
        beautyRecycler.setAnimation(null);
        beautyRecycler.setItemAnimator(null);
        beautyLoader = new FilterLooksLoader(1L, beautyAdapter, getActivity(), new FilterDownloadTask.DownloadListener2() {
            @Override
            public void onMaterialLoaded(final long id, long itemId, final FilterMaterial data) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        applyFilterItems((int) id, data);
                    }
                });
            }
        });
        beautyLoader.init();
    }

    /**
     * Builds the style list with the default styles. Position 0 is locked, and the list shares
     * selectionState with the filter list.
     */
    private void initStyleList() {
        styleRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        styleAdapter = createStyleAdapter();
        styleAdapter.setEditMode(true);
        styleAdapter.setStyleType(1);
        styleRecycler.setAdapter(styleAdapter);
        styleRecycler.setItemAnimator(null);
        styleAdapter.setAutoSelect(true);
        styleAdapter.setLockedPosition(0);
        styleAdapter.setStyleConfig(selectionState);
        styleLoader = new AlbumImportFilterCallback(10L, styleAdapter);
        styleLoader.init();
    }

    /**
     * Builds the filter list with the loader for group 3. Auto-select is on, unlike the beauty
     * list.
     */
    private void initFilterList() {
        filterRecycler.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = createFilterAdapter();
        filterAdapter.setEditMode(true);
        filterAdapter.setStyleType(1);
        filterRecycler.setAdapter(filterAdapter);
        filterRecycler.setItemAnimator(null);
        filterAdapter.setStyleConfig(selectionState);
        filterAdapter.setAutoSelect(true);
        filterLoader = new AlbumImportFilterCallback(3L, filterAdapter);
        filterLoader.init();
    }

    private BaseFilterAdapter createMakeupAdapter() {
        return new SecondaryFilterAdapter(getContext(), makeupItemListener);
    }

    private FilterAdapter createBeautyAdapter() {
        return new FilterAdapter(getContext(), beautyItemListener);
    }

    private FilterListAdapter createFilterAdapter() {
        return new PureFilterAdapter(getContext(), filterItemListener, null);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Paired with onDetach. Both listeners stay registered for as long as the fragment is
        // attached.
        AppContext.getInstance().getEffectCenter().addListener(2, filterChangeListener);
        AppContext.getInstance().getStyleCenter().addListener(2, styleChangeListener);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        AppContext.getInstance().getEffectCenter().removeListener(2, filterChangeListener);
        AppContext.getInstance().getStyleCenter().removeListener(2, styleChangeListener);
    }

    private boolean isMakeupItem(FilterEffect item) {
        int type = item.type;
        // Types 6, 7, 8 and 9 count as makeup; every other type counts as filter or beauty.
        return type == 6 || (type == 8 | type == 7) || type == 9;
    }

    private FilterListAdapter createStyleAdapter() {
        return new FilterListAdapter(getContext(), styleItemListener, StyleItem.getDefaultStyles());
    }
    @Override
    public void onPrepare() {
        // On first entry the first style is selected. Later entries only record the tab click.
        if (firstLoad) {
            firstLoad = false;
            styleAdapter.selectPosition(0);
        } else {
            effectRecorder.onLooksOptionClick();
        }
        activeProxy = styleProxy;
        showOnlyView(recyclerViews, styleRecycler);
        showOnlyView(tipViews, levelBar);
        showOnlyView(levelViews, adjustBarContainer);
        tabMode = 1;
        // The adjust bar is hidden when no style is chosen or the first entry is chosen.
        if (styleAdapter.isNoneSelected() || styleAdapter.getSelectedPosition() == 0) {
            adjustBarContainer.setVisibility(View.GONE);
        } else {
            adjustBarContainer.setVisibility(View.VISIBLE);
        }
    }
    @Override
    public void onStart2() {
        // Swipes move the filter list here.
        activeProxy = filterProxy;
        showOnlyView(recyclerViews, filterRecycler);
        showOnlyView(tipViews, levelBar);
        showOnlyView(levelViews, levelBar);
        tabMode = 0;
        // The bar shows only when a filter other than the first entry is selected and that
        // selection is active.
        if (filterAdapter.isNoneSelected() ||
                filterAdapter.getSelectedPosition() == 0 || !filterAdapter.isSelectionActive()) {
            levelBar.setVisibility(View.GONE);
        } else {
            levelBar.setVisibility(View.VISIBLE);
        }
        effectRecorder.onFilterOptionClick();
        restoreLevelBar(0);

    }

    /**
     * Restores levelBar for tab mode 0, 2 or 3 from the stored selection. Example: in mode 0,
     * after a filter pick stored under key 0, the bar shows that material's default and saved
     * levels.
     */
    private void restoreLevelBar(int mode) {
        FilterMaterial material = materialByPosition.get(mode);
        // The face-model and type-4 branches apply only in mode 2.
        if (mode == 2 && selectedItem != null && selectedItem.isFaceShape) {
            levelBar.setFlag(true, FaceModelStore.getDefaultLevel(faceModelProvider.type, (int) selectedItem.getEffectId()));
            levelBar.setFaceModelLevel(faceModelProvider.getLevel((int) selectedItem.getEffectId()));
            levelBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode((int) selectedItem.getEffectId()));
        } else if (mode == 2 && selectedItem != null && selectedItem.type == 4) {
            levelBar.setFlag(true, FaceModelStore.getDefaultLevel(0, 90001));
            levelBar.setFaceModelLevel(faceModelProvider.getLevel(90001));
            levelBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode((int) selectedItem.getEffectId()));
        } else if (material != null) {
            levelBar.setFlag(true, levelConfig.getDefaultInt(String.valueOf(material.materialId), material.type));
            levelBar.setFaceModelLevel(levelConfig.get(String.valueOf(material.materialId), material.type));
            AdjustableFilter filter = findPiFilter(material.detailId);
            // The face model is reset from the material's filter even when findPiFilter returns
            // null.
            levelConfig.putFaceModel(filter);
            levelBar.setIsTwoWayMode(FaceModelStore.isTwoWayMode((int) material.materialId));
        }
    }

    @Override
    public void onPause2() {
        // Swipes do nothing on the beauty tab.
        activeProxy = effectProxy;
        showOnlyView(recyclerViews, beautyRecycler);
        showOnlyView(tipViews, levelBar);
        showOnlyView(levelViews, levelBar);
        tabMode = 2;
        // The bar appears only after a beauty item has been picked, since only that pick sets
        // selectedItem.
        if (selectedItem == null) {
            levelBar.setVisibility(View.GONE);
        } else {
            levelBar.setVisibility(View.VISIBLE);
        }
        effectRecorder.onFinetuningOptionClick();
        restoreLevelBar(2);

    }

    @Override
    public void onMakeupTabSelected() {
        activeProxy = effectProxy;
        showOnlyView(recyclerViews, makeupRecycler);
        showOnlyView(levelViews, levelBar);
        // The makeup tip replaces the level bar only while a style is chosen. isReady needs the
        // style group active and a style position other than 0.
        if (isReady()) {
            showOnlyView(tipViews, makeupTip);
        }
        tabMode = 3;
        effectRecorder.onRepairOptionClick();
        restoreLevelBar(3);
        FilterMaterial material = materialByPosition.get(3);
        // With no stored makeup material, or a default-valued one, the bar stays hidden even if
        // restoreLevelBar filled it in.
        if (material == null || BeautyDataHelper.getDefaultValues().containsValue((int) material.materialId)) {
            levelBar.setVisibility(View.GONE);
        }
    }

    /**
     * Makes only the given view visible and hides every other view in the list. The change runs at
     * once on the main looper, and is posted to mainHandler from any other thread.
     */
    private void showOnlyView(final List<View> list, final View view) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (View i : list) {
                    if (i == view) {
                        i.setVisibility(View.VISIBLE);
                    } else {
                        i.setVisibility(View.GONE);
                    }
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // The back key goes through the same confirm-before-exit path as the back button, and is
        // consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            requestExit(); 
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    /**
     * Wraps the materials in an array. The position argument becomes the filter type, where 3
     * means patch in place.
     */
    public void applyFilterItems(final int position, FilterMaterial... data) {
        applyFilterArray(data, position);
    }

    private void cacheFilterItem(FilterMaterial filterData) {
        selectedFilters.put(BeautyUtils.detailIdToCode(filterData.detailId), filterData);
    }

    /**
     * Syncs kind-2 activity first, then caches each active material, replacing earlier ones with
     * the same detail code. Type 3 turns off the group's switch filter and patches the group; any
     * other type rebuilds the group.
     */
    public void applyFilterArray(FilterMaterial[] data, int type) {
        syncFilterSelection();
        for (FilterMaterial item : data) {
            if (item != null && item.active) {
                cacheFilterItem(item);
            }
        }
        if (type == 3) {
            // The switch filter is either the group itself or, in a MultiFilterGroup, the filter
            // in slot 3.
            if (filterGroup instanceof SwitchFilter) {
                SwitchFilter group = (SwitchFilter) filterGroup;
                group.setActive(false);
            } else if (filterGroup instanceof MultiFilterGroup) {
                MultiFilterGroup group = (MultiFilterGroup) filterGroup;
                GpuFilter filter = group.getFilter(3);
                if (filter instanceof SwitchFilter) {
                    ((SwitchFilter) filter).setActive(false);
                }
            }
            dispatchFilterUpdate(data, type);
        } else {
            applyCurrentEffect();
        }
    }


    /**
     * Builds a fresh group from selectedFilters and the current effectId. The subclass receives
     * its strength, key and index, and onEffectApplied runs last.
     */
    protected void applyCurrentEffect() {
        FilterState filterPack = createFilterPack(effectId);
        filterGroup = (GpuFilterGroup) filterPack.filter;
        bindFilterGroup(filterGroup, filterPack.strength, filterPack.key, filterPack.index);
        onEffectApplied();
    }

    abstract void bindFilterGroup(GpuFilterGroup filterGroup, int strength, String key, int index);

    /**
     * Called for each PiFilter that is built. Both radio keys start at the strength saved for the
     * current key plus the detail id, falling back to 15, so switching radios later starts from
     * that value.
     */
    @Override
    public void addFilter(PiFilter filter, long detailId) {
        boolean beautyMode = styleRadioGroup.getCheckedRadioButtonId() == R.id.radio_beauty;
        String key = beautyMode ? "Sytle_Makeup" : "Sytle_Filter";
        String otherKey = beautyMode ? "Sytle_Filter" : "Sytle_Makeup";
        int strength = levelConfig.get(key + detailId, 15);
        filter.setStrengthFor(key, strength);
        filter.setStrengthFor(otherKey, strength);
        filter.setKey(key);
        filter.setStrength(strength);
        // The filter becomes the face model only when the store's last entry id equals the
        // filter's type.
        if (levelConfig.getLastEntryId() == filter.getType()) {
            levelConfig.putFaceModel(filter);
        }
    }

    /**
     * Picks one material of kind 3 (style) and one of kind 1 (custom) from the array; if several
     * share a kind, the last one wins. Null items are logged and skipped.
     */
    private void dispatchFilterUpdate(FilterMaterial[] data, int type) {
        if (filterGroup != null) {
            FilterMaterial styleMaterial = null;
            FilterMaterial customMaterial = null;
            // kind 3 is the style material, kind 1 the custom filter material
            for (FilterMaterial item : data) {
                if (item == null) {
                    Logger.e("GalleryFragment", "filter data list item is null");
                } else if (item.kind != 3) {
                    if (item.kind == 1) {
                        customMaterial = item;
                    }

                } else {
                    styleMaterial = item;

                }
            }

            // A MultiFilterGroup is patched by slot number; any other group has its filter lists
            // scanned.
            if (filterGroup instanceof MultiFilterGroup) {
                updateFilterOnly(type, styleMaterial, customMaterial);
            } else {
                updateFilterChain(type, styleMaterial, customMaterial);
            }

        }
    }

    /**
     * For type 3, this turns filters off through the static SetFilterEnabled call, puts the new
     * style filter in slot 10 and turns off the switch filter in slot 3. For type 1, it puts a
     * beauty filter in slot 4. Any other type changes nothing.
     */
    private void updateFilterOnly(int type, FilterMaterial styleMaterial, FilterMaterial customMaterial) {
        if (type == 3) {
            FuPi.SetFilterEnabled(false);
            // Exceptions are caught only on the type-3 path. A failure there is logged, and the
            // slots that were already set stay as they are.
            try {
                GpuFilter filter = filterParser.createFilter(styleMaterial);
                MultiFilterGroup group = (MultiFilterGroup) filterGroup;
                group.setFilter(10, filter);
                GpuFilter filterItem = ((MultiFilterGroup) filterGroup).getFilter(3);
                if (filterItem instanceof PiFilterSwitch) {
                    ((PiFilterSwitch) filterItem).setActive(false);
                } else if (filterItem instanceof SwitchFilter) {
                    ((SwitchFilter) filterItem).setActive(false);
                }

            } catch (Exception e) {
                Logger.e("GalleryFragment", "updateFilterOnly parseNewFilter error: %s", e);
            }
        } else if (type == 1) {
            GpuFilter filter = filterParser.createBeautyFilter(customMaterial);
            MultiFilterGroup group = (MultiFilterGroup) filterGroup;
            group.setFilter(4, filter);
        }
    }

    /**
     * Replaces filters in place. Type 3 swaps the first style filter with mType 1, in both the
     * main list and the before list. Type 1 swaps the first custom or mType-2 slot in the before
     * list. A null material stops the scan with nothing replaced.
     */
    private void updateFilterChain(int type, FilterMaterial styleMaterial, FilterMaterial customMaterial) {
        List<GpuFilter> filters = filterGroup.getFilters();
        if (type == 3) {
            for (int i = 0; i < filters.size(); i++) {
                GpuFilter filter = filters.get(i);
                if (filter instanceof StyleFilter && ((StyleFilter) filter).mType == 1) {
                    if (styleMaterial == null) {
                        break;
                    }

                    if (filterGroup instanceof PiFilterSwitch) {
                        FuPi.SetFilterEnabled(false);
                        ((PiFilterSwitch) filterGroup).setActive(false);
                    } else if (filterGroup instanceof SwitchFilter) {
                        ((SwitchFilter) filterGroup).setActive(false);
                    }
                    // When a material has no fragment shader, it gets a pass-through pair: the
                    // vertex shader forwards position and texture coordinate, and the fragment
                    // shader samples the input texture unchanged.
                    if (StringUtils.isEmpty(styleMaterial.fragmentShader)) {
                        styleMaterial.fragmentShader = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
                        styleMaterial.vertexShader = "attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}";
                    }
                    StyleFilter newFilter = new StyleFilter(styleMaterial.materialId, styleMaterial.type, styleMaterial.extraA, styleMaterial.vertexShader, styleMaterial.fragmentShader, styleMaterial.extraB);
                    newFilter.mType = 1;
                    filters.set(i, newFilter);
                    // The new filter's strength is read from levelConfig by its id and type.
                    newFilter.setStrength(levelConfig.get(newFilter.getId(), newFilter.getType()));
                    if (levelConfig.getLastEntryId() == styleMaterial.detailId) {
                        levelConfig.putFaceModel(newFilter);
                    }
                    break;
                }
            }
        }
        List<GpuFilter> beforeFilters = filterGroup.getBeforeFilters();

        if (beforeFilters != null) {
            if (type == 3) {
                for (int i = 0; i < beforeFilters.size(); i++) {
                    GpuFilter filter = beforeFilters.get(i);
                    if (filter instanceof StyleFilter && ((StyleFilter) filter).mType == 1) {
                        if (styleMaterial == null) {
                            break;
                        }

                        StyleFilter newFilter = new StyleFilter(styleMaterial.materialId, styleMaterial.type, styleMaterial.extraA, styleMaterial.vertexShader, styleMaterial.fragmentShader, styleMaterial.extraB);
                        newFilter.mType = 1;
                        beforeFilters.set(i, newFilter);
                        break;
                    }
                }
            } else if (type == 1) {
                for (int i = 0; i < beforeFilters.size(); i++) {
                    GpuFilter filter = beforeFilters.get(i);
                    // && binds before ||. A slot matches if it is a style filter with mType 2, or
                    // a custom filter that is not a style filter.
                    if (filter instanceof StyleFilter && ((StyleFilter) filter).mType == 2 || filter instanceof CustomFilter && !(filter instanceof StyleFilter)) {
                        if (customMaterial == null) {
                            break;
                        }

                        // Custom materials become CustomFilters, built with the six extra
                        // parameters when isExtended is true. Any other material becomes a style
                        // filter with mType 2.
                        if (customMaterial instanceof CustomFilterMaterial) {
                            CustomFilterMaterial customFilterMaterial = (CustomFilterMaterial) customMaterial;
                            if (customFilterMaterial.isExtended()) {
                                filter = new CustomFilter(customFilterMaterial.materialId, customFilterMaterial.type, customFilterMaterial.paramA, customFilterMaterial.paramB, customFilterMaterial.paramC, customFilterMaterial.paramD, customFilterMaterial.paramE, customFilterMaterial.paramF);
                            } else {
                                filter = new CustomFilter(customFilterMaterial.materialId, customFilterMaterial.type);
                            }

                            ((CustomFilter) filter).setExtraValue(customFilterMaterial.extraValue);
                            ((CustomFilter) filter).mType = 2;
                            beforeFilters.set(i, filter);

                            break;
                        }

                        StyleFilter newFilter = new StyleFilter(customMaterial.materialId, customMaterial.type, customMaterial.extraA, customMaterial.vertexShader, customMaterial.fragmentShader, customMaterial.extraB);
                        newFilter.mType = 2;
                        beforeFilters.set(i, newFilter);

                        break;
                    }
                }
            }
        }
    }

    /**
     * Scrolls so the item sits at the centre of the list, assuming every item is as wide as the
     * first child. Example: width 100, position 3, 0 px already scrolled, list 1000 wide; the
     * target is 350 and the centre 500, so it scrolls by -150.
     */
    public void scrollToCenter(RecyclerView recyclerView, int position) {
        if (recyclerView == null || recyclerView.getChildAt(0) == null) {
            return;
        }
        int itemWidth = recyclerView.getChildAt(0).getWidth();
        int targetMoveDistance = itemWidth * position + itemWidth / 2 - getCenterOffset((LinearLayoutManager) recyclerView.getLayoutManager());
        int scrollMoveDistance = recyclerView.getWidth() / 2;
        if (targetMoveDistance != scrollMoveDistance) {
            recyclerView.smoothScrollBy(targetMoveDistance - scrollMoveDistance, 0);
        }
    }

    /**
     * Estimates pixels already scrolled, assuming equal widths. Example: first visible item 2,
     * width 100, left edge at -30, giving 2*100+30 = 230.
     */
    public int getCenterOffset(LinearLayoutManager linearLayoutManager) {
        int firstVisibleItem = linearLayoutManager.findFirstVisibleItemPosition();
        View child = linearLayoutManager.findViewByPosition(firstVisibleItem);
        return firstVisibleItem * child.getWidth() - child.getLeft();
    }

    /**
     * Returns the first filter in the group whose type equals detailId. A PiFilter of another type
     * is skipped without the style check. Returns null when there is no group, no filter list or
     * no match.
     */
    public AdjustableFilter findPiFilter(int detailId) {
        AdjustableFilter piFilter = null;
        if (filterGroup != null) {
            List<GpuFilter> filters = filterGroup.getFilters();
            if (filters != null) {
                for (GpuFilter filter : filters) {
                    if (filter instanceof PiFilter) {
                        if (detailId == ((PiFilter) filter).getType()) {
                            piFilter = (AdjustableFilter) filter;
                            break;
                        }
                        continue;
                    }
                    if (filter instanceof StyleFilter && detailId == ((StyleFilter) filter).getType()) {
                        piFilter = (AdjustableFilter) filter;
                        break;
                    }
                }
            }
        }
        return piFilter;
    }

    public boolean hasEffectChanges() {
        // Compares the selected materials, the current FaceModel, the stored levels and the effect
        // id; the same check gates both the save button and the exit prompt.
        return LooksStatUtil.hasEffect(selectedFilters,
                faceModelProvider, levelConfig, effectId);
    }

    /**
     * The order matters. The id is stored, kind-2 activity is synced, the id is published to
     * DisplayUtil, the preference override is applied, and then the group is rebuilt.
     */
    public void useEffect(long effectId) {
        Logger.i("GalleryFragment", "use effect:" + effectId);
        this.effectId = effectId;
        syncFilterSelection();
        DisplayUtil.putEffectId(this.effectId);
        if ("true".equals(AppContext.getInstance().getPreferences().getString("pref_show_sticker_config")) && this.effectId == -413) {
            this.effectId = 0;
        }
        applyCurrentEffect();
    }

    /**
     * Kind-2 materials other than type 4 are active only while no style is applied. Example: after
     * a style pick sets filterActive, they become inactive.
     */
    private void syncFilterSelection() {
        for (int i = 0; i < selectedFilters.size(); i++) {
            int key = selectedFilters.keyAt(i);
            FilterMaterial value = selectedFilters.get(key);
            if (value.kind == 2 && value.type != 4) {
                value.active = !filterActive;
            }
        }
    }

    /**
     * Does nothing when the makeup list is empty. Otherwise it clears the selected child,
     * unselects each beauty item, redraws the list and forgets the stored makeup material.
     */
    private void clearBeautyMakeupSelection() {
        if (makeupAdapter.getItemCount() != 0) {
            makeupAdapter.setSelectedChild(-1L);
            for (FilterNode filterOption : makeupAdapter.getItems()) {
                if (filterOption instanceof BeautyItem) {
                    ((BeautyItem) filterOption).setSelected(false);
                }
                makeupAdapter.setData(makeupAdapter.getItems());
            }
            makeupAdapter.notifyDataSetChanged();
            materialByPosition.remove(3);
        }
    }

    @Override
    public void setSelected2(boolean selected) {
        // true shows the effect bar; false shows the retry text instead.
        if (selected) {
            showOnlyView(retryViews, effectBar);
        } else {
            showOnlyView(retryViews, retryText);
        }
    }

    private void updateSaveButton() {
        saveButton.setEnabled(hasEffectChanges());
    }

    private void postFilterEvent(String name, String title) {
        // The title comes first. filterSwitchListener shows the event in this fragment.
        EventBus.getInstance().post(new FilterSwitchEvent(title, name));
    }

    protected abstract void onSaveRequested();

    @Override
    public FilterSettings getFilterGroup() {
        return levelConfig;
    }

    protected FilterState createFilterPack(long effectId) {
        // effectFactory is created in initView, so this must not run before it.
        return effectFactory.createSettings(selectedFilters, effectId);
    }

    /**
     * Clears the store's entry for this detail id before a new material for it is applied.
     */
    private void applyDetailType(int detailId) {
        levelConfig.removeEntry(detailId);
    }

    /**
     * Turns swipe callbacks into moves through the wrapped list: onImportStart selects the next
     * entry and onImportEnd the previous one.
     */
    private static class SwipeCallbackAdapter implements ImportListener {
        private FilterSwitcher filterSource;
        public SwipeCallbackAdapter(FilterSwitcher filterSource) {
            this.filterSource = filterSource;
        }

        @Override
        public void onImportStart() {
            filterSource.selectNext();
        }

        @Override
        public void onImportEnd() {
            filterSource.selectPrevious();
        }
    }

    protected abstract void releaseResource();

    private EffectFactory effectFactory;
    private SwipeCallbackAdapter filterProxy;
    private SwipeCallbackAdapter styleProxy;
    private ImportListener activeProxy;
    private EmptyImportListener effectProxy;
    private ClickReporter effectRecorder = new ClickStatReporter();
    /**
     * The beauty radio gives "Sytle_Makeup" and any other choice gives "Sytle_Filter". Both are
     * used with filterIndex as level keys.
     */
    private String getRadioKeyPrefix() {
        return styleRadioGroup.getCheckedRadioButtonId() == R.id.radio_beauty ? "Sytle_Makeup" : "Sytle_Filter";
    }
    @Override
    public boolean isReady() {
        // True only when the style group is active and a style other than the first entry is
        // selected.
        return selectionState.isPonyGroupActive() && styleAdapter.getSelectedPosition() != 0;
    }

    public String getCurrentKey() {
        return getRadioKeyPrefix() + filterIndex;
    }
    @Override
    public void setDistortion(DistortionHandler delegate) {
        distortionHandler = delegate;
    }

    @Override
    public boolean isReady2() {
        // Always returns false.
        return false;
    }

    @Override
    public void setEnabled(boolean flag) {
    }

    @Override
    public FaceModel getEffectItem(int effectId) {
        return getFaceModelCache(effectId);
    }

    /**
     * When the bound id equals the first child's effect id, the list scrolls after 60 ms so the
     * item before position comes into view. The item must have at least one child.
     */
    private void scrollAfterSelect(final int position, long itemId, BeautyItem item, final RecyclerView recyclerView) {
        List<FilterEffect> children = item.getChildren();
        children.size();
        if (itemId == children.get(0).getEffectId()) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToPosition(recyclerView, position - 1);
                }
            }, 60L);
        }
    }

    /**
     * An item left of or after the visible range is scrolled to. An item in range is moved to the
     * left edge by scrolling by its child's left offset.
     */
    public void scrollToPosition(RecyclerView recyclerView, int position) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstPos = layoutManager.findFirstVisibleItemPosition();
        int lastPos = layoutManager.findLastVisibleItemPosition();

        Logger.i("GalleryFragment", "firstItem lastItem " + firstPos + "  " + lastPos);
        if (position <= firstPos) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastPos) {
            int top = recyclerView.getChildAt(position - firstPos).getLeft();
            recyclerView.smoothScrollBy(top, 0);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }

    }
    /**
     * Returns 0 until beautyLoader has results. Once it has them, an entry for key 90001 must
     * exist.
     */
    private long getSelectedId() {
        return beautyLoader.getResultIds() != null ? ((Long) beautyLoader.getResultIds().get(Long.valueOf(90001L))).longValue() : 0L;
    }

    /**
     * Each id is loaded from FaceModelStore once; later calls return the same object, so levels
     * set on it persist.
     */
    private FaceModel getFaceModelCache(int effectId) {
        FaceModel provider = faceModelCache.get(effectId);
        if (provider == null) {
            provider = FaceModelStore.load(effectId);
            faceModelCache.put(effectId, provider);
        }
        return provider;
    }

    /**
     * Request code for the exit prompt; onFragmentResult matches on it.
     */
    private static final int REQUEST_EXIT = 1024;
    /**
     * Fallback level used by the radio listener when no strength is saved for the current key.
     */
    private static final int DEFAULT_LEVEL = 15;

    /**
     * Hook run after every group rebuild. It does nothing here.
     */
    protected void onEffectApplied() {
    }
}
