/*
 * Keeps one chosen filter per group, loads the matching materials into a shared array of 19 slots
 * indexed by each material's slot, and tells an EffectFilterListener when a batch has arrived.
 * load takes cached filter info and also requests fresh info; when fresh info arrives on the main
 * thread, applyFilterInfo and refreshFilters run again. refreshFilters maps the saved selections
 * onto groups and calls loadDefaultFilter, which runs fillSpecialFilters, downloadLocalFilters and
 * applySelectedFilters in that order on one background task. The same call also submits downloads
 * for the first six filters of groups 1, 2, 3 and 10, and parks the rest for downloadDelayFilters.
 * Materials come back through filterLoadListener and LocalFilterCallback, and two counters decide
 * when onStickersLoaded fires; selections, special ids, extra ids and materials are static, so all
 * instances share them.
 */
package com.teltenia.camerapro.basic.filter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.lemon.faceu.common.store.FilterTypeStore;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.task.TaskExecutor;
import com.lemon.faceu.sdk.task.TaskType;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;
import com.teltenia.camerapro.effect.EffectFragment;
import com.teltenia.camerapro.effect2.DeviceUtils;
import com.teltenia.camerapro.effect2.FaceDataCenter;
import com.teltenia.camerapro.effect2.StyleManager;
import com.teltenia.camerapro.filter.FilterDownloadTask;
import com.teltenia.camerapro.filter.FilterDownloader;
import com.teltenia.camerapro.filter.LocalFilterLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Presenter filter, responsible for loading resources
 */

public class FilterPresenter2 {

    /**
     * Forced in as group 1's selection by refreshFilters, and loaded from the bundled 81001.zip
     * when storage lacks it or its status is not 3.
     */
    public static long defaultFilterId = 81001;

    /**
     * StyleManager singleton set by ensureModel; setEffectId and refreshFilters dereference it, so
     * load must have run first.
     */
    private StyleManager resourceManager;
    /**
     * Source of the cached and fresh filter info and store of saved, default and extra selections;
     * created lazily by ensureModel or startLoading.
     */
    private DeviceUtils filterModel;
    private String prefix;

    /**
     * Parallel to groupFilters: index i of groupFilters holds the effects of filterGroups[i], and
     * the filter-to-group maps depend on that pairing.
     */
    private FilterGroup[] filterGroups = new FilterGroup[0];
    private List<FilterEffect[]> groupFilters = new ArrayList<>();

    /**
     * Group id to chosen filter id, plus one entry keyed by resourceManager.getDefaultDelay();
     * refreshFilters replaces the whole map rather than clearing it.
     */
    private static HashMap<Long, Long> selectedFilterIds = new HashMap<>();
    /**
     * Holds the fixed keys 201, 203, 202, 204 and 90001, filled by fillSpecialFilters; nothing in
     * this class removes entries.
     */
    private static HashMap<Long, Long> specialFilterIds = new HashMap<>();
    private static List<Long> extraFilterIds = new ArrayList<>();
    /**
     * volatile so that when applyFilterInfo or downloadLocalFilters swaps in a new array, other
     * threads see the new reference.
     */
    private static volatile FilterMaterial[] filterEffects = new FilterMaterial[19];

    private FilterInfo filterInfo;
    private EffectFragment.EffectFilterListener effectListener;
    private Handler mainHandler;
    /**
     * Filter ids held back by downloadImportantFilterItems and downloaded later by
     * downloadDelayFilterItems; both methods are synchronized around it.
     */
    private Set<Long> pendingDownloadIds = new HashSet<>();
    /**
     * External listener given to startLoading; ensureModel passes null, so the callbacks then
     * reach no one.
     */
    FaceDataCenter.FaceDataListener loadCallback;
    /**
     * Makes downloadLocalFilters request the bundled fallbacks once per applied filter info.
     */
    private boolean localFiltersChecked = false;
    /**
     * Raised once per bundled fallback requested and lowered by LocalFilterCallback; at zero the
     * listener gets the slot array.
     */
    private AtomicInteger pendingLocalCount = new AtomicInteger(0);
    /**
     * Raised in applySelectedFilters for each load started and lowered by filterLoadListener
     * results and by onFailure for selected ids.
     */
    private AtomicInteger pendingStyleCount = new AtomicInteger(0);

    /**
     * Receives materials from FilterDownloadTask and moves the handling onto the main thread
     * through mainHandler.
     */
    private FilterDownloadTask.DownloadListener2 filterLoadListener = new FilterDownloadTask.DownloadListener2(){

        @Override
        public void onMaterialLoaded(final long groupId, final long filterId, final FilterMaterial effectMaterial) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Group 10 holds styles. Its results notify the listener and are never stored
                    // in filterEffects, but count down like the others.
                    if (groupId == 10) {
                        if(effectListener != null) {
                            effectListener.onLoadingChanged(true);
                            effectListener.onFilterChanged(filterId);
                        }
                    } else {
                        // Only a group 2 material can come out unchanged: when the saved beauty
                        // level for its type equals its level. For example, saved {5: 40} and a
                        // type 5, level 40 material give changed = false.
                        effectMaterial.changed = !isLocalFilterApplied(groupId, effectMaterial);
                        // A group 3 load that a later choice overtook is not kept.
                        if (groupId != 3L || Long.valueOf(filterId).equals(selectedFilterIds.get(groupId))) {
                            filterEffects[effectMaterial.slot] = effectMaterial;
                        }
                    }
                    // The decrement runs for every result, style or filter, so the listener fires
                    // once the count started by applySelectedFilters reaches zero or below.
                    if (pendingStyleCount.decrementAndGet() <= 0 && effectListener != null) {
                        effectListener.onStickersLoaded(getEffectStates(), -1);
                    }
                }
            });

        }
    };

    /**
     * Installed as the DeviceUtils listener by startLoading, so fresh filter info lands here.
     */
    private FaceDataCenter.FaceDataListener modelCallback = new FaceDataCenter.FaceDataListener() {
        @Override
        public void onLoaded(final FilterInfo info) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Info without groups is handled like a failed request and goes to this
                    // listener's onError with ERROR_NETWORK.
                    if(info != null && info.getGroups().size()!=0) {
                        filterInfo = info;
                        // Rebuilds the groups and clears the materials before refreshFilters
                        // recomputes the selections against the new groups.
                        applyFilterInfo();
                        refreshFilters(AppContext.getInstance().getContext(), true);
                        if(loadCallback != null) {
                            loadCallback.onLoaded(info);
                        }
                    } else {
                        onError(FaceDataCenter.ERROR_NETWORK);
                    }
                }
            });
        }

        @Override
        public void onError(int error) {
            if(loadCallback != null) {
                loadCallback.onError(error);
            }
        }
    };

    /**
     * Starts the style download with the fallback base, which filter info later replaces through
     * applyFilterInfo.
     */
    public FilterPresenter2() {
        mainHandler = new Handler(Looper.getMainLooper());
        if (prefix == null) {
            prefix = "http://cdn.example/res/lens/";
        }
        StyleManager.downloadStyles(prefix);
    }

    /**
     * Does nothing once filterInfo is set. Otherwise it takes the cached info, which may be null,
     * and requests fresh info, which then arrives through modelCallback.
     */
    private void ensureModel() {
        if (filterInfo == null) {
            if (filterModel == null) {
                filterModel = new DeviceUtils();
            }
            if (resourceManager == null) {
                resourceManager = StyleManager.getInstance();
            }
            filterInfo = filterModel.getCachedFilterInfo();
            startLoading(null);
        }
    }

    /**
     * Order matters: ensureModel creates filterModel and resourceManager, which both
     * applyFilterInfo and refreshFilters use.
     */
    public void load(Context context, boolean async) {
        ensureModel();
        applyFilterInfo();
        refreshFilters(context, async);
    }

    /**
     * Rebuilds the group arrays and clears all loaded materials, so the local fallbacks load again.
     * An empty group list returns early and leaves filterEffects as it was.
     */
    private void applyFilterInfo() {
        if (filterInfo != null) {
            groupFilters = new ArrayList<>();
            prefix = filterInfo.getPrefix();
            filterGroups = filterInfo.getGroups().toArray(new FilterGroup[filterInfo.getGroups().size()]);
            if(filterGroups.length==0){
                Logger.e("FilterPresenter", "filter groups info size is 0");
                return;
            }
            List<Long> ids = new ArrayList<>();
            for (FilterGroup group : filterGroups) {
                groupFilters.add(group.getEffects().toArray(new FilterEffect[group.getEffects().size()]));
                // Collects one default id per group in group order, for
                // filterModel.setDefaultFilterIds.
                ids.add(group.getDefaultFilterId());
            }
            saveFilterTypes();
            filterModel.setDefaultFilterIds(ids);
            // The new array and the reset flag make the next downloadLocalFilters check the
            // bundled fallbacks again.
            filterEffects = new FilterMaterial[19];
            localFiltersChecked = false;
        }
    }

    /**
     * Persists the ids, then records each id that belongs to a known group as that group's
     * selection. A later id of the same group wins; ids of no group are saved but not applied, and
     * no loading starts here.
     */
    public void selectFilterIds(List<Long> filterIds) {
        filterModel.saveSelectedFilters(filterIds);
        HashMap<Long, Long> filterToGroup = new HashMap<>();
        for (int i = 0; i < groupFilters.size(); i++) {
            for (int j = 0; j < groupFilters.get(i).length; j++) {
                filterToGroup.put(groupFilters.get(i)[j].getId(), filterGroups[i].groupId);
            }
        }
        Long tag;
        for (int i = 0; i < filterIds.size(); i++) {
            tag = filterToGroup.get(filterIds.get(i));
            if(tag != null) {
                selectedFilterIds.put(tag, filterIds.get(i));
            }
        }
    }

    public void setEffectId(long id){
        resourceManager.setDelay(id);
    }

    /**
     * Changes only the saved list; selectedFilterIds keeps these ids until refreshFilters reads
     * the saved list again.
     */
    public void removeFilters(List<Long> filterIds) {
        filterModel.removeSelectedFilters(filterIds);
    }

    /**
     * Rebuilds the selection from saved ids, forces group 1 to defaultFilterId, resets any group
     * whose items lack its choice to the group default, then adds the delay entry. For example,
     * saved [x] with x in group 3 gives {3: x, 1: 81001}; if group 3's items lack x, group 3 gets
     * its default.
     */
    private void refreshFilters(Context context, boolean async) {
        if (filterGroups == null || filterGroups.length != 0) {
            // A fresh map is assigned, so a background task that already read the old reference
            // keeps seeing one consistent selection.
            selectedFilterIds = new HashMap<>();
            HashMap<Long, Long> filterToGroup = new HashMap<>();
            for (int i = 0; i < groupFilters.size(); i++) {
                for (int j = 0; j < groupFilters.get(i).length; j++) {
                    filterToGroup.put(groupFilters.get(i)[j].getId(), filterGroups[i].groupId);
                }
            }

            List<Long> selectFilters = filterModel.getSelectedFilters();
            Long group;
            for (int i = 0; i < selectFilters.size(); i++) {
                group = filterToGroup.get(selectFilters.get(i));
                if (group != null) {
                    selectedFilterIds.put(group, selectFilters.get(i));
                }
            }
            selectedFilterIds.put(1L, defaultFilterId);
            BeautyDataHelper.init(AppContext.getInstance().getContext(),filterInfo);

            extraFilterIds = filterModel.getExtraFilters();
            if (selectedFilterIds.size() == 0) {
                for (FilterGroup group1 : filterGroups) {
                    selectedFilterIds.put(group1.getGroupId(), group1.getDefaultFilterId());
                }
            } else {
                for (FilterGroup group1 : filterGroups) {
                    // A group with no selection looks up null, which fails the check unless its
                    // items contain null, so that group also gets its default.
                    if (!group1.getItems().contains(selectedFilterIds.get(group1.getGroupId()))) {
                        selectedFilterIds.put(group1.getGroupId(), group1.getDefaultFilterId());
                    }
                }
            }

            selectedFilterIds.put(resourceManager.getDefaultDelay(), resourceManager.getDelay());
        }
        if (filterGroups != null && filterGroups.length != 0) {
            loadDefaultFilter();
        }
    }

    /**
     * One LOAD task runs three steps in order: fillSpecialFilters must set key 90001 before
     * downloadLocalFilters reads it. The important-filter download is submitted separately and may
     * run at the same time.
     */
    public void loadDefaultFilter(){
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                fillSpecialFilters();
                downloadLocalFilters();
                applySelectedFilters();
            }
        }, "loadAndApplyDefaultFilter", TaskType.LOAD);
        downloadImportantFilters();
    }

    /**
     * The extra ids map in order to 201, 203, 202, 204 and 90001. A shorter list fills only the
     * keys it reaches.
     */
    public void fillSpecialFilters(){
        List<Long> groupIds = filterModel.getExtraFilters();
        // A null or empty list returns early, so keys from an earlier call keep their values.
        if (groupIds == null || groupIds.size() <= 0) {
            return;
        }
        specialFilterIds.put(201L, groupIds.get(0));
        if (groupIds.size() > 1) specialFilterIds.put(203L, groupIds.get(1));
        if (groupIds.size() > 2) specialFilterIds.put(202L, groupIds.get(2));
        if (groupIds.size() > 3) specialFilterIds.put(204L, groupIds.get(3));
        if (groupIds.size() > 4) specialFilterIds.put(90001L, groupIds.get(4));
    }

    private void applySelectedFilters() {
        // 应用当前设置的滤镜，否则应用默认值
        HashMap<Long, Long> ids = selectedFilterIds;
        FilterEffect effect;
        if (ids.size() > 0) {
            for (FilterGroup group : filterGroups) {
                if(group.groupId == 10L){
                    if(ids.containsKey(group.groupId)){//风格存放在group.groupId == 10这个分组中
                        long filterId = ids.get(group.groupId);
                        Logger.e("FilterPresenter", "Style filterId: " +filterId+ "  group.groupId: " + group.groupId);
                        effect = AppContext.getInstance().getStyleStorage().getEffect(filterId);
                        // Status 3 hands the effect straight to FilterDownloadTask; any other
                        // status downloads first, and FilterLoadCallback.onSuccess then starts the
                        // task.
                        if (effect != null && effect.getStatus() == 3) {
                            new FilterDownloadTask(effect, group, filterId, filterLoadListener).start();
                        }
                        else if (effect != null){
                            new FilterDownloader(new FilterLoadCallback(false, effect.id)).download(prefix, effect, effect.getType());
                        }
                        else
                            continue;
                        pendingStyleCount.incrementAndGet();
                    }
                }
                else {
                    if (ids.get(group.groupId) != null) {
                        long filterId = ids.get(group.groupId);
                        effect = AppContext.getInstance().getFilterStorage().getEffect(filterId);//根据filter id 获取 FilterEffect对象
                        Logger.i("FilterPresenter", "filterId: " +filterId+ "  group.groupId: " + group.groupId);
                        if (effect != null) {
                            if (effect.getStatus() == 3) {
                                Logger.i("FilterPresenter", "filterId: " +filterId+ "  status: " + effect.getStatus());
                                if(AppContext.getInstance().getFilterStorage().getEffect(effect.getId()) != null) {
                                    new FilterDownloadTask(effect, group, filterId, filterLoadListener).start();
                                }
                            } else {
                                new FilterDownloader(new FilterLoadCallback(false, effect.id)).download(prefix, effect, effect.getType());
                            }
                        }
                        // Raised once for each non-style group with a selection, whichever branch
                        // ran above, including when storage had no effect.
                        pendingStyleCount.incrementAndGet();
                    }
                }
            }
        }

        // fill extra filters
        if (extraFilterIds != null && extraFilterIds.size() > 0) {
            for (Long id : extraFilterIds) {
                effect = AppContext.getInstance().getFilterStorage().getEffect(id);
                if (effect != null) {
                    if (effect.getStatus() == 3) {
                        // Extra filters of type 4 load under group 1 and all others under group 2;
                        // they do not touch pendingStyleCount.
                        if (effect.type == 4) {
                            new FilterDownloadTask(effect, 1L, effect.getId(), filterLoadListener).start();
                        } else {
                            new FilterDownloadTask(effect, 2L, effect.getId(), filterLoadListener).start();
                        }
                    } else {
                        new FilterDownloader(new FilterLoadCallback(false, effect.id)).download(prefix, effect, effect.getType());
                    }
                }
            }
        }
    }

    private void downloadLocalFilters() {
        // Grows a shorter array back to 19 slots; a longer one is kept.
        if (filterEffects.length < 19) {
            filterEffects = new FilterMaterial[19];//滤镜数量上限
        }

        // Runs once per applied filter info (applyFilterInfo clears the materials and this flag),
        // even if later selections change.
        if (!localFiltersChecked) {
            localFiltersChecked = true;
            HashMap<Long, Long> ids = selectedFilterIds;
            FilterEffect effect = null;
            // fill local filters
            if (ids.size() != 0 && ids.get(3L) != null) {
                long filterId = ids.get(3L);
                effect = AppContext.getInstance().getFilterStorage().getEffect(filterId);
            }
            if (effect == null || effect.getStatus() != 3) {
                // Raised before the load starts so the matching decrement in LocalFilterCallback
                // has something to lower.
                pendingLocalCount.incrementAndGet();
                FilterEffect localFilter = new FilterEffect();
                localFilter.id = 10026L;
                localFilter.setFileName("10026.zip");
                localFilter.setType(5);
                new LocalFilterLoader().load(localFilter, 5, 3, new LocalFilterCallback());
                Logger.i("FilterPresenter", "local filter");
            }
            // ensure local beauty filter
            effect = null;
            // Key 90001 is the fifth extra id placed by fillSpecialFilters, which runs just before
            // this in loadDefaultFilter.
            if (specialFilterIds != null && specialFilterIds.get(90001L) != null) {
                long filterId = specialFilterIds.get(90001L);
                effect = AppContext.getInstance().getFilterStorage().getEffect(filterId);
            }
            if (effect == null || effect.getStatus() != 3) {
                pendingLocalCount.incrementAndGet();
                FilterEffect localFilter = new FilterEffect();
                localFilter.id = 60006L;
                localFilter.setFileName("60006.zip");
                localFilter.setType(3);
                new LocalFilterLoader().load(localFilter, 4, 2, new LocalFilterCallback());
                Logger.i("FilterPresenter", "local beauty");
            }

            // ensure default filter
            effect = AppContext.getInstance().getFilterStorage().getEffect(defaultFilterId);
            if (effect == null || effect.getStatus() != 3) {//属于默认滤镜
                pendingLocalCount.incrementAndGet();
                FilterEffect localFilter = new FilterEffect();
                localFilter.id = defaultFilterId;
                localFilter.setFileName("81001.zip");
                localFilter.setType(3);
                new LocalFilterLoader().load(localFilter, 3, 1, new LocalFilterCallback());
                Logger.i("FilterPresenter", "local beauty");
            }
        }
    }

    /**
     * Re-reads the saved selection and applies it again (after the beauty panel cleared one).
     */
    public void refreshSelection() {
        refreshFilters(AppContext.getInstance().getContext(), true);
    }

    public void setEffectListener(EffectFragment.EffectFilterListener effectListener) {
        this.effectListener = effectListener;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Returns the live array, not a copy, with null in slots that have not loaded.
     */
    public FilterMaterial[] getEffectStates() {
        return filterEffects;
    }

    /**
     * Returns the static map itself, so callers see and share later fills.
     */
    public HashMap<Long, Long> getSpecialFilterIds() {
        return specialFilterIds;
    }

    public FilterInfo getFilterInfo() {
        return filterInfo;
    }

    /**
     * The result matches ids in length and order; an id with no group leaves null, and the first
     * matching group wins.
     */
    public FilterGroup[] getGroupsById(long[] ids) {
        FilterGroup[] groups = new FilterGroup[ids.length];
        for (int i = 0; i < ids.length; i++) {
            for (FilterGroup group : filterGroups) {
                if (group.groupId == ids[i]) {
                    groups[i] = group;
                    break;
                }
            }
        }
        return groups;
    }

    /**
     * Maps each requested group to its current selection, with null for a group that has none.
     */
    public HashMap<Long, Long> getFilterIdMap(long[] ids) {
        HashMap<Long, Long> filterMap = new HashMap<>();
        for (int i = 0; i < ids.length; i++) {
            filterMap.put(ids[i], selectedFilterIds.get(ids[i]));
        }
        return filterMap;
    }

    /**
     * Needs filterInfo to be set, so load or a successful fresh request must come first.
     */
    public FilterInfo getFilterInfoByIds(long[] ids) {
        return filterInfo.subset(ids);
    }

    public List<FilterEffect[]> getGroupFilters(FilterGroup[] groups) {
        List<FilterEffect[]> filters = new ArrayList<>();
        for (FilterGroup group : groups) {
            filters.add(group.getEffects().toArray(new FilterEffect[group.getEffects().size()]));
        }
        return filters;
    }

    /**
     * Returns 19 slots or null. For each group id, only the first material in slot order with that
     * group id is copied, into its own slot; for example, groupIds {2} with a group 2 material in
     * slot 4 fills result[4].
     */
    public FilterMaterial[] getEffectsByIds(long[] groupIds) {
        FilterMaterial[] filters;

        if (filterEffects == null) {
            filters = null;
        } else {
            filters = new FilterMaterial[19];
            for (int i = 0; i < groupIds.length; i++) {
                for (int j = 0; j < filterEffects.length; j++) {
                    if (filterEffects[j] != null && filterEffects[j].groupId == groupIds[i]) {//通过groupId获取滤镜
                        filters[filterEffects[j].slot] = filterEffects[j];
                        break;
                    }
                }
            }
        }
        return filters;
    }

    /**
     * Replaces any earlier callback, then asks DeviceUtils for filter info; the reply comes
     * through modelCallback on the main thread.
     */
    public void startLoading(FaceDataCenter.FaceDataListener callback) {
        if (filterModel == null) {
            filterModel = new DeviceUtils();
        }
        filterModel.setListener(modelCallback);
        loadCallback = callback;
        filterModel.requestFilterInfo();
    }

    private boolean isImportantGroup(long groupId) {
        return groupId == 3L
                || groupId == 2L
                || groupId == 1L
                || groupId == 10L;
    }


    /**
     * True only with filter info present and a first group whose effect list is not null.
     */
    public boolean hasFilters() {
        return getFilterInfo() != null && filterGroups != null
                && filterGroups.length > 0
                && filterGroups[0].getEffects() != null;
    }

    private void downloadImportantFilters() {
        TaskExecutor.submit(new Runnable() {
            @Override
            public void run() {
                downloadImportantFilterItems();
            }
        }, "try down load important filter", TaskType.DOWNLOAD);
    }

    /**
     * Runs on an idle task, so parked downloads wait until the executor has nothing else to run.
     */
    public void downloadDelayFilters() {
        TaskExecutor.submitIdle(new Runnable() {
            @Override
            public void run() {
                downloadDelayFilterItems();
            }
        }, "try down load delay filter");
    }

    /**
     * Takes at most six filters per important group, in list order, and parks the rest. For
     * example, a group 3 with eight effects sends six now and parks two, and a group 5 parks all
     * of its effects.
     */
    private synchronized void downloadImportantFilterItems() {
        if(filterGroups.length ==0){
            return;
        }
        List<Long> ids = new ArrayList<>();
        for (FilterGroup group : filterGroups) {
            int index = 0;
            for (FilterEffect filter : group.getEffects()) {
                if (isImportantGroup(group.groupId) && index < 6) {
                    ids.add(filter.id);
                    index++;
                } else {
                    pendingDownloadIds.add(filter.id);
                }
            }
        }
        downloadFilterIds(ids);
    }

    private synchronized void downloadDelayFilterItems() {
        if (pendingDownloadIds == null || pendingDownloadIds.size() == 0) {
            return;
        }
        // Downloads from a copy and clears afterwards; the lock keeps downloadImportantFilterItems
        // from adding ids between the two steps.
        downloadFilterIds(new ArrayList<Long>(pendingDownloadIds));
        pendingDownloadIds.clear();
    }

    /**
     * Looks ids up in filter storage and style storage together, and downloads statuses 0, 1, 2
     * and 4; status 3 and any other status are skipped.
     */
    private void downloadFilterIds(List<Long> ids) {
        List<FilterEffect> fs;
        fs = AppContext.getInstance().getFilterStorage().getEffects(ids);
        fs.addAll(AppContext.getInstance().getStyleStorage().getEffects(ids));
        for (FilterEffect filter : fs) {
            if (filter != null && (filter.getStatus() == 0
                    || filter.getStatus() == 2
                    || filter.getStatus() == 4
                    || filter.getStatus() == 1)) {
                new FilterDownloader(new FilterLoadCallback(false, filter.id)).download(prefix, filter, filter.getType());
            }
        }
    }

    /**
     * Records each filter's type under its id cast to int, skipping group 3; a repeated id keeps
     * the type seen last.
     */
    private void saveFilterTypes() {
        HashMap<Integer, Integer> idTypes = new HashMap<>();
        for (FilterGroup group : filterGroups) {
            if (group.groupId != 3L) {
                for (FilterEffect filter : group.effects) {
                    idTypes.put((int)filter.getId(), filter.getType());
                }
            }
        }
        FilterTypeStore.getInstance().putFilterTypes(idTypes);
        StyleManager.saveStyleTypes();
    }

    /**
     * Gives true only for group 2 when the saved beauty level for the material's type equals its
     * level; otherwise false.
     */
    private boolean isLocalFilterApplied(long groupId, FilterMaterial effectMaterial) {
        if (groupId == 2L) {
            Map<Integer, Integer> beautyValues = BeautyDataHelper.getBeautyLevels();
            if (beautyValues != null) {
                Integer beauty = beautyValues.get(effectMaterial.type);
                return beauty != null && beauty == effectMaterial.level;
            }
        }
        return false;
    }

    /**
     * Carries the downloaded filter id so that, after the download, it is loaded only where it is
     * still a selection or an extra id.
     */
    class FilterLoadCallback implements FilterDownloader.DownloadListener2 {

        boolean ignoreFlag;
        long filterId;

        FilterLoadCallback(boolean ignoreFlag, long filterId) {
            this.ignoreFlag = ignoreFlag;
            this.filterId = filterId;
        }

        @Override
        public void onSuccess() {
            HashMap<Long, Long> ids = selectedFilterIds;
            FilterEffect effect;
            for (FilterGroup group : filterGroups) {
                if (ids.get(group.groupId) != null && ids.get(group.groupId) == filterId) {
                    // Starts a task for every group whose selection equals the downloaded id.
                    new FilterDownloadTask(group, filterId, filterLoadListener).start();
                }
            }
            for (Long id : extraFilterIds) {
                effect = AppContext.getInstance().getFilterStorage().getEffect(filterId);
                // A matching extra id loads under group 2, whatever its type.
                if (id == filterId) {
                    new FilterDownloadTask(effect, 2L, effect.getId(), filterLoadListener).start();
                }
            }
        }

        @Override
        public void onFailure() {
            // A selected filter that failed to download counts down as a loaded one does.
            HashMap<Long, Long> ids = selectedFilterIds;
            for (FilterGroup group : filterGroups) {
                // With && short-circuiting, the counter is lowered only for groups whose selection
                // is this id.
                if (ids.get(group.groupId) != null && ids.get(group.groupId) == filterId
                        && pendingStyleCount.decrementAndGet() <= 0 && effectListener != null) {
                    effectListener.onStickersLoaded(getEffectStates(), -1);
                }
            }
        }

    }

    /**
     * Writes each bundled material into its slot on the loader's thread, then posts
     * onStickersLoaded to the main thread once pendingLocalCount reaches zero or below.
     */
    class LocalFilterCallback implements LocalFilterLoader.LocalFilterListener {
        @Override
        public void onLocalFilterLoaded(long groupId, long filterId, FilterMaterial effectMaterial) {
            if (filterEffects != null && effectMaterial != null) {
                filterEffects[effectMaterial.slot] = effectMaterial;
            }
            if (pendingLocalCount.decrementAndGet() <= 0 && effectListener != null) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        effectListener.onStickersLoaded(getEffectStates(), -1);
                    }
                });
            }
        }
    }
}
