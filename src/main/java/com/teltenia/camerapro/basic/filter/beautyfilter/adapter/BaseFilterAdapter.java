/*
 * Binds a two-level, foldable list of filter and beauty effects: groups come from the FilterGroup
 * given to setFilterContent, and children come from each node's child list. Each bind sets the
 * name, icon, selection, download indicator and style on the row's holder. Selection and
 * parent/child mappings live in a FilterStateManager. Download states, fetched materials and
 * loaded icon ids live in maps on the adapter, which bind code, download callbacks and subclasses
 * all read and write. setFilterContent must run before any bind, because the selection getters
 * dereference filterState.
 */
package com.teltenia.camerapro.basic.filter.beautyfilter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.view.fold.FoldAdapter;
import com.common.view.fold.holder.ChildViewHolder;
import com.common.view.fold.holder.GroupViewHolder;
import com.lemon.faceu.common.cache.EffectCache;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.effect.FilterNode;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.utils.Logger;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.FilterReadyCheck;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterItemHolder;
import com.teltenia.camerapro.basic.filter.beautyfilter.holder.ChildFilterHolder;
import com.teltenia.camerapro.basic.filter.beautyfilter.holder.GroupFilterHolder;
import com.teltenia.camerapro.basic.filter.beautyfilter.click.EffectClickListener;
import com.teltenia.camerapro.basic.filter.beautyfilter.click.FilterClickListener;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyItem;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.FilterChildNode;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.FilterStateManager;
import com.teltenia.camerapro.effect2.DeviceUtils;
import com.teltenia.camerapro.filter.FilterDownloadTask;
import com.teltenia.camerapro.filter.ImageLoadTask;
import com.teltenia.camerapro.uimodule.view.TwoFaceImageView;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Subclasses supply loadFilterPack, which setFilterContent calls after rebuilding effects, and may
 * override getGroupCount, which selectItem subtracts from positions while folded.
 */
public abstract class BaseFilterAdapter extends FoldAdapter {

    protected static final String TAG = BaseFilterAdapter.class.getSimpleName();
    protected Context mContext;
    private LayoutInflater inflater;
    protected FilterListener listener;
    private String prefix;
    /**
     * 0 is the fullscreen layout and any other value is the normal layout; holders receive it at
     * creation and bind code reads it on every bind.
     */
    private int displayMode;
    /**
     * Keys the selected-id map, and values 1 and 2 take their own paths in bind and selection
     * code.
     */
    protected long panelType;
    /**
     * bindChild and selectItem call onEffectSelected and onItemBound while binding, so
     * implementations run on every rebind of a row, not only on clicks.
     */
    public interface FilterListener {
        // 滤镜加载
        void onEffectLoaded(long panelType, FilterEffect effectItem);

        void onEffectSelected(int position, long panelType, FilterMaterial filterMaterial,
                              FilterEffect effectItem, long parentId);

        void onEffectEdit(FilterEffect effectItem);

        void onPositionSelected(int position);

        void onPositionUnselected(int position);

        void onItemBound(int i, long currentId, FilterNode filterNode);

        void setLoadingVisible(boolean visible);
    }

    /**
     * Rows are rebound so bind code restyles them; holders created earlier were given the old mode
     * in their constructor.
     */
    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
        notifyDataSetChanged();
    }

    @Override
    public void onBindGroupViewHolder(GroupViewHolder groupViewHolder, int groupPos, FilterNode node) {
        // The casts assume holders came from createGroupHolder and createChildHolder; any other
        // holder type throws ClassCastException.
        bindGroup((GroupFilterHolder) groupViewHolder, groupPos, node);
    }

    @Override
    public void onBindChildViewHolder(ChildViewHolder childViewHolder, int groupPos, FilterNode node, int childPos) {
        bindChild((ChildFilterHolder) childViewHolder, groupPos, node, childPos);
    }

    @Override
    public GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int groupPos) {
        return createGroupHolder(parent, groupPos);
    }

    @Override
    public ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int childPos) {
        return createChildHolder(parent, childPos);
    }

    /**
     * Top-level groups of the current pack, rebuilt by setFilterContent; while empty,
     * findEffectById and selectItem find nothing.
     */
    protected FilterEffect[] effects = new FilterEffect[0];
    private FilterGroup filterPack;
    private FilterReadyCheck readyCheck;
    /**
     * True when the first group has type 4; only then can a selected row show the editing state.
     */
    private boolean isNested = false;
    protected FilterStateManager filterState;

    public BaseFilterAdapter(Context context, FilterListener listener) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        setFoldable(true);
        this.listener = listener;
        // effect item states to show ui
        effectStates = new HashMap<>();
        // effect item datas to show ui
        effectData = new HashMap<>();
        // Main-looper handler that TagImageCallback posts to when it applies a downloaded
        // material.
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public long getItemId(int position) {
        // The id is just the adapter position, so it says nothing about which effect a row shows.
        return position;
    }

    /**
     * inSmallState is true for a group row that has children and is expanded, and in the normal
     * layout it suppresses the group highlight. In fullscreen the highlight is always off, and
     * only the text colour reflects selection: opaque white when selected, translucent white
     * otherwise.
     */
    private void applyItemStyle(FilterItemHolder holder, boolean inSmallState) {
        if (displayMode == 0) { // fullscreen layout
            holder.setHighlighted(false);
            if (holder instanceof ChildViewHolder) {
                if (panelType == 2) {
                    holder.setBackgroundResource(R.drawable.filter_item_fullscreen_bg);
                } else {
                    holder.setBackgroundResource(R.drawable.filter_item_fullscreen_background);
                }
            }
            if (holder.isSelected()) {
                holder.setTextColor(0xFFffffff);
            } else {
                holder.setTextColor(Color.parseColor("#4cffffff"));
            }
        } else {
            if (holder instanceof ChildViewHolder) {
                holder.setBackgroundResource(R.drawable.filter_item_child_bg);
            } else {
                holder.setHighlighted(!inSmallState && holder.isSelected());
            }
            holder.setTextColor(Color.parseColor("#969696"));
        }
    }

    /**
     * Id 1 never shows a spinner. Any id whose icon has not reached LoadCallback.onDownloadSuccess shows
     * loading. After that the download state decides: 1 downloading, 2 error, 3 done. A missing or
     * other state leaves the indicator as it was.
     */
    private void applyLoadStatus(long filterId, FilterItemHolder holder) {
        if (filterId == 1) {
            holder.hideLoading();
        } else if (!loadedIds.contains(filterId)) {
            holder.showLoading();
        } else {
            if (effectStates.get(filterId) != null) {
                switch (effectStates.get(filterId)) {
                    case 1:
                        holder.showDownloading();
                        break;
                    case 2:
                        holder.showError();
                        break;
                    case 3:
                        holder.hideLoading();
                        break;
                }
            }
        }
    }

    public void setFilterContent(String prefix, long panelType, FilterGroup filterPack,
                                 HashMap<Long, Long> effects,
                                 HashMap<Long, Long> panelFilterMap) {
        Logger.i(TAG, "setFilterContent : " + panelType);
        this.prefix = prefix;
        // An existing state manager is reused rather than replaced; only its mappings are updated.
        if (filterState == null) {
            filterState = new FilterStateManager();
            filterState.setMappings(effects, panelFilterMap);
        } else {
            filterState.setMappings(effects, panelFilterMap);
        }
        this.panelType = panelType;
        // Keeps a copy made by the FilterGroup copy constructor; the nested check below reads
        // panelType from this copy, not from the argument.
        this.filterPack = new FilterGroup(filterPack);
        // With no group list, the prefix, panel type, mappings and pack are still updated, but
        // effects and loadFilterPack are left as before.
        if (filterPack.getGroups() == null) {
            Logger.e(TAG, "setFilterContent by groups is null");
        } else {
            Logger.i(TAG, "setFilterContent by groups size " + filterPack.getGroups().size());
            FilterEffect[] groups = new FilterEffect[filterPack.getGroups().size()];
            for (int i = 0; i < filterPack.getGroups().size(); i++) {
                // Every group entry is cast to FilterEffect, so any other entry type throws
                // ClassCastException.
                groups[i] = (FilterEffect) filterPack.getGroups().get(i);
            }
            // Nesting is decided from the first group alone, and an empty list is never nested.
            isNested = groups.length > 0 && groups[0].getType() == 4;
            if (isNested) {
                // For nested packs on supported devices, the effect already selected for the
                // pack's panel is loaded into EffectCache.
                if (filterState.getSelectedIds().get(this.filterPack.panelType) != null && DeviceUtils.isSupported()) {
                    EffectCache.load(filterState.getSelectedIds().get(this.filterPack.panelType));
                }
            }
            this.effects = groups;
            // Runs after effects is replaced, so the subclass sees the new groups.
            loadFilterPack(this.filterPack);
        }
    }

    public abstract void loadFilterPack(FilterGroup pack);

    /**
     * With preload true, the state is only recorded and appears on the next bind. A null item is
     * ignored.
     */
    public void setEffectState(FilterEffect item, boolean preload) {
        if (item != null) {
            effectStates.put(item.getEffectId(), item.getState());
            if (!preload) {
                notifyDataSetChanged();
            }
        }
    }

    public GroupFilterHolder createGroupHolder(ViewGroup parent, int viewType) {
        return new GroupFilterHolder(inflater.inflate(R.layout.beauty_filter_item, parent, false),
                this.displayMode);
    }

    public ChildFilterHolder createChildHolder(ViewGroup parent, int viewType) {
        return new ChildFilterHolder(inflater.inflate(R.layout.beauty_filter_child_item, parent, false), this.displayMode);
    }

    /**
     * The node must be a BeautyItem. The id tag is compared and reset before image loading, so
     * load callbacks can tell whether the row still shows this id. The selection step runs before
     * applyItemStyle, which reads holder.isSelected().
     */
    public void bindGroup(GroupFilterHolder holder, int position, FilterNode node) {
        BeautyItem beautyItem = (BeautyItem) node;
        Long currentId = beautyItem.getFilterId();
        // display group name
        String groupName = beautyItem.getDisplayName();
        if (holder.nameView != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(groupName);
        }
        // A recycled row still carries the previous effect's id tag, so the image is cleared only
        // when the row switches to a different id.
        if (holder.imageView.getTag(R.id.filter_id_key) == null
                || ((Long) holder.imageView.getTag(R.id.filter_id_key)).longValue() != currentId.longValue()) {
            holder.imageView.clear();
        }
        holder.imageView.setTag(R.id.filter_id_key, currentId);
        holder.setOnClickListener(new FilterClickListener(
                holder, position, BeautyDataHelper.toChildNode(beautyItem.getEffect()),
                node, this, panelType, listener));
        loadGroupImage(holder, beautyItem, currentId);
        if (getSelectedIds() != null) {
            // Panel 2 also treats the row as selected when it matches the stored selected child,
            // even without a selected-id entry.
            boolean slivSelected = (getSelectedChild() == currentId
                    && panelType == 2) ;
            // While the ready check passes, dynamic effects show the not-ready overlay and their
            // selection state is left untouched.
            if (readyCheck != null && readyCheck.isReady()
                    && FilterHelper.isDynamic(currentId)) {
                holder.showNotReady(currentId, displayMode == 0);
            } else {
                holder.hideNotReady();
                // Example: panelType 1 with selected ids {1→12} selects row 12, while every other
                // row is cleared and gets selection state 0.
                boolean hasSelected = getSelectedIds().get(panelType) != null && (getSelectedIds()
                        .get(panelType).longValue() == currentId.longValue());
                if (!hasSelected && !slivSelected) {
                    beautyItem.setSelected(false);
                    getSelectionStates().put(currentId, 0);
                    holder.imageView.setSelected(false);
                    holder.imageView.setIsEditing(false);
                    holder.contentView.setSelected(false);
                } else {
                    // Binding also writes the selection back to the state manager: as the selected
                    // child on panel 2, otherwise as the selected group.
                    if (panelType == 2) {
                        setSelectedChild(currentId);
                    } else {
                        setSelectedGroup(currentId);
                    }
                    beautyItem.setSelected(true);
                    holder.imageView.setSelected(true);
                    holder.imageView.setIsEditing(isNested && isEditing);
                    holder.contentView.setSelected(true);
                    getSelectionStates().put(currentId, 1);
                }
            }
        } else {
            holder.imageView.setSelected(false);
            holder.contentView.setSelected(false);
        }
        applyItemStyle(holder, node.getItemCount() > 0 && isExpanded(node));
        // Without a cached material, an effect in state 3 starts a download whose callback tags
        // this image view.
        if (effectData.get(currentId) == null) {
            if (panelType == 1) {
                FilterEffect item = findEffectById(currentId);
                Integer state = effectStates.get(currentId);
                if (item != null && state != null && state == 3) { // 滤镜需要下载
                    new FilterDownloadTask(item, filterPack, currentId, new TagImageCallback
                            (holder.imageView)).start();
                }
            } else {
                // judge beauty need download
                long parentId = getParentIds().containsKey(currentId) ? getParentIds().get(currentId) : 0;
                if (parentId > 0) {
                    FilterEffect item = findEffectById(parentId);
                    Integer state = effectStates.get(currentId);
                    if (item != null && state != null && state == 3) { // 滤镜需要下载
                        long taskId = parentId;
                        new FilterDownloadTask(item, filterPack, taskId,
                                new TagImageCallback(holder.imageView)).start();
                    }
                }
            }
        } else {
            // A material fetched earlier goes straight onto the view's data tag.
            holder.imageView.setTag(R.id.filter_data_key, effectData.get(currentId));
        }
        // Built-in items never get a load indicator.
        if (!beautyItem.isBuiltIn()) {
            applyLoadStatus(currentId, holder);
        }
    }

    public void bindChild(ChildFilterHolder holder, int position, FilterNode node,
                          int childPosition) {
        // The child must be a FilterEffect at childPosition in the group's child list, and the
        // group node must be a BeautyItem.
        FilterChildNode childItem = BeautyDataHelper.toChildNode((FilterEffect) node.getChildren().get(childPosition));
        BeautyItem beautyItem = (BeautyItem) node;
        Long currentId = childItem.getFilterId();
        // display child name
        String childName = childItem.getDisplayName();
        if (holder.nameView != null) {
            holder.nameView.setVisibility(View.VISIBLE);
            holder.nameView.setText(childName);
        }

        // The divider shows only under the last child, except in group 204.
        if (childPosition == node.getItemCount() - 1 && beautyItem.getFilterId().longValue() != 204) {
            holder.setDividerVisibility(displayMode == 0, View.VISIBLE);
        } else {
            holder.setDividerVisibility(displayMode == 0, View.GONE);
        }

        holder.contentView.setOnClickListener(new EffectClickListener(holder, position, childItem,
                node, this, panelType,
                listener));
        if (holder.imageView.getTag(R.id.filter_id_key) == null
                || ((Long) holder.imageView.getTag(R.id.filter_id_key)).longValue() != currentId.longValue()) {
            holder.imageView.clear();
        }
        holder.imageView.setTag(R.id.filter_id_key, currentId);
        loadChildImage(holder, childItem, currentId);
        // A child is selected when parentIds maps its group's id to this child's id. If that child
        // already has material, binding itself reports it through onEffectSelected, so each rebind
        // repeats the callback.
        if (getParentIds() != null) {
            if (getParentIds().get(beautyItem.getFilterId()) != null
                    && getParentIds().get(beautyItem.getFilterId()).longValue() == currentId.longValue()) {
                if (effectData.get(currentId) != null) {
                    listener.onEffectSelected(position, panelType, effectData.get(currentId),
                            childItem.getEffect(), beautyItem.getFilterId());
                }
                holder.imageView.setSelected(true);
                holder.imageView.setIsEditing(isNested && isEditing);
                holder.contentView.setSelected(true);
            } else {
                holder.imageView.setSelected(false);
                holder.imageView.setIsEditing(false);
                holder.contentView.setSelected(false);
            }
        } else {
            holder.imageView.setSelected(false);
            holder.contentView.setSelected(false);
        }
        // The tint applies only on panel 1 in fullscreen while the holder is not selected.
        boolean shouldChanged = displayMode == 0 && !holder.isSelected();
        holder.imageView.setTint(panelType == 1 && shouldChanged, "#BBAFA9");
        applyItemStyle(holder, false);
        // Children download under their own id, unlike group rows on panels other than 1.
        if (effectData.get(currentId) == null) {
            FilterEffect item = findEffectById(currentId);
            Integer state = effectStates.get(currentId);
            if (item != null && state != null && state == 3) { // 滤镜需要下载
                new FilterDownloadTask(item, filterPack, currentId, new TagImageCallback(holder.imageView)).start();
            }
        } else {
            holder.imageView.setTag(R.id.filter_data_key, effectData.get(currentId));
        }
        if (!childItem.isBuiltIn()) {
            applyLoadStatus(currentId, holder);
        }
        // Reported for every bound child, selected or not.
        listener.onItemBound(position, currentId, node);
    }

    /**
     * Keys are the prefix plus an icon name, and in fullscreen the pressed face uses the
     * fullscreen icon. Example: prefix "a/", icon "x" and fullscreen icon "y" in mode 0 give
     * normal key "a/x" and pressed key "a/y". Built-in icons use one resource for both faces and
     * hide loading.
     */
    private void loadChildImage(ChildFilterHolder holder, FilterChildNode item, Long currentId) {
        if (!item.isBuiltIn()) {
            String normalKey = prefix + item.getIconName();
            String pressKey = prefix + (displayMode == 0 ? item.getFullscreenIconName() : item.getIconName());
            new ImageLoadTask(mContext, holder.imageView, currentId, normalKey, pressKey, new LoadCallback(currentId, holder, holder.imageView)).start();
        } else {
            boolean isFullscreen = (displayMode == 0);
            holder.imageView.setResIds(FilterHelper.getIconRes(currentId, isFullscreen),
                    FilterHelper.getIconRes(currentId, isFullscreen));
            holder.hideLoading();
        }
    }

    /**
     * An expanded built-in group with children shows an arrow as its second face and shows the
     * label, except id 201. Collapsed or childless built-in groups use the same icon twice and
     * hide the label, and downloaded groups always hide it.
     */
    private void loadGroupImage(GroupFilterHolder holder, BeautyItem item, Long currentId) {
        boolean isFullscreen = (displayMode == 0);
        if (!item.isBuiltIn()) {
            String normalKey = prefix + item.getIconName();
            String pressKey = prefix + (displayMode == 0 ? item.getFullscreenIconName() : item.getIconName());
            new ImageLoadTask(mContext, holder.imageView, currentId, normalKey, pressKey, new LoadCallback(currentId, holder, holder.imageView)).start();
            holder.setLabelVisibility(isFullscreen, View.GONE);
        } else {
            if (isExpanded(item) && item.getItemCount() > 0) {
                holder.imageView.setResIds(FilterHelper.getIconRes(currentId, isFullscreen),
                        isFullscreen ? R.drawable.ic_makeups_arrow_w_s : R.drawable.ic_makeups_arrow_s);
                holder.hideLoading();
                if (currentId.longValue() != 201) {
                    holder.setLabelVisibility(isFullscreen, View.VISIBLE);
                } else {
                    holder.setLabelVisibility(isFullscreen, View.GONE);
                }
            } else {
                holder.setLabelVisibility(isFullscreen, View.GONE);
                holder.imageView.setResIds(FilterHelper.getIconRes(currentId, isFullscreen),
                        FilterHelper.getIconRes(currentId, isFullscreen));
                holder.hideLoading();
            }
        }
    }

    /**
     * Holds the holder given at bind time; the result is applied to that holder only while it
     * still shows the same id.
     */
    class LoadCallback implements ImageLoadTask.LoadStateListener {
        long filterId;
        FilterItemHolder itemHolder;
        View imageView;

        LoadCallback(long filterId, FilterItemHolder holder, View imageView) {
            this.filterId = filterId;
            this.itemHolder = holder;
            this.imageView = imageView;
        }

        /**
         * True when the view has no id tag or still carries this callback's id, so a row rebound
         * to another id keeps its new state.
         */
        private boolean isBoundToId() {
            Object tag = imageView.getTag(R.id.filter_id_key);
            return tag == null || ((Long) tag).longValue() == filterId;
        }

        @Override
        public void onDownloadSuccess() {
            // Recorded before the id check, so a later bind of this id treats the icon as loaded
            // even if this row has moved on.
            loadedIds.add(filterId);
            if (isBoundToId()) {
                applyLoadStatus(filterId, itemHolder);
            }
        }

        @Override
        public void onDownloadStart() {
        }

        @Override
        public void onDownloadFailed() {
            if (isBoundToId()) {
                applyLoadStatus(filterId, itemHolder);
                // showError is called last, after whatever indicator applyLoadStatus set.
                itemHolder.showError();
            }
        }
    }

    /**
     * These getters dereference filterState, so setFilterContent or setSelectedChild must have run
     * first.
     */
    public HashMap<Long, Integer> getSelectionStates() {
        return filterState.getSelectionStates();
    }

    public HashMap<Long, Long> getSelectedIds() {
        return filterState.getSelectedIds();
    }

    public HashMap<Long, Long> getParentIds() {
        return filterState.getParentIds();
    }

    /**
     * Returns the adapter's own map, so writes by callers show on the next bind.
     */
    public HashMap<Long, Integer> getEffectStates() {
        return effectStates;
    }

    public FilterEffect[] getEffects() {
        return effects;
    }

    public String getPrefix() {
        return prefix;
    }

    /**
     * Passes no node and position -1; on panel 1 the listener gets -1, or -1 minus the group count
     * while folded.
     */
    public void selectFilter(long id) {
        selectItem(id, null, -1);
    }

    /**
     * The base count is 0, so no position shift happens unless a subclass overrides this.
     */
    public int getGroupCount() {
        return 0;
    }

    public void setSelectedChild(long id) {
        // This is the only setter that creates the state manager lazily; setSelectedGroup needs it
        // to exist already.
        if (filterState == null) {
            filterState = new FilterStateManager();
        }
        filterState.setSelectedChild(id);
    }

    public long getSelectedChild() {
        return filterState.getSelectedChild();
    }

    public void setSelectedGroup(long id) {
        filterState.setSelectedGroup(id);
    }

    public long getLastSelectedId() {
        return filterState.getLastSelectedId();
    }

    public void onPositionClick(int position) {
        // Clicks are forwarded only while the list is not folded.
        if (!isFolded()) {
            listener.onPositionSelected(position);
        }
    }

    /**
     * 选定滤镜
     */
    public void selectItem(long filterId, FilterNode node, int position) {
        // On panel 1, any id except 90001 is searched in effects. The first match is stored under
        // key 1 and reported with parent -1 and a shifted position when folded, or -2 and the raw
        // position otherwise. Example: folded, group count 3, position 5 sends position 2. An id
        // with no match changes nothing.
        if (panelType == 1) {
            if (filterId != 90001L) {
                for (int i = 0; i < getEffects().length; ++i) {
                    if (getEffects()[i].getEffectId() == filterId) {
                        getSelectedIds().put(1L, filterId);
                        notifyDataSetChanged();
                        if (isFolded()) {
                            listener.onEffectSelected(position - getGroupCount(),
                                    1, null,
                                    getEffects()[i], -1);
                        } else {
                            listener.onEffectSelected(position,
                                    1, null,
                                    getEffects()[i], -2);
                        }
                        break;
                    }
                }
            } else {
                // 90001 is stored under the panel's own key and passed to selectPosition without
                // any lookup.
                getSelectedIds().put(panelType, filterId);
                selectPosition(position);
            }
        } else if (isExpanded(node)) {
            // Other panels act only on expanded nodes: the loading view is hidden and the item is
            // reported as bound.
            listener.setLoadingVisible(false);
            listener.onItemBound(position, filterId, node);
        }
    }

    public void setFilterOptions(FilterReadyCheck check) {
        this.readyCheck = check;
    }

    /**
     * Ids whose icon download succeeded; applyLoadStatus treats any id not in this set as still
     * loading.
     */
    private HashSet<Long> loadedIds = new HashSet<>();

    public HashSet<Long> getLoadedIds() {
        return loadedIds;
    }

    /**
     * Shown as editing on a selected row only when the pack is nested.
     */
    private boolean isEditing = false;
    protected HashMap<Long, Integer> effectStates;// record item states to show ui
    /**
     * Once an id has material here, bind tags the view instead of downloading again.
     */
    protected HashMap<Long, FilterMaterial> effectData;//record item datas to show ui
    protected Handler handler;
    class TagImageCallback implements FilterDownloadTask.DownloadListener2 {
        TwoFaceImageView imageView;

        TagImageCallback(TwoFaceImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        public void onMaterialLoaded(long taskId, final long effectId, final FilterMaterial material) {
            // The material is cached and tagged inside a task posted to the main-looper handler.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Object imageTag = imageView.getTag(R.id.filter_id_key);
                    // Cached even when the view now shows another id, so the next bind of that id
                    // finds it.
                    effectData.put(effectId, material);
                    // Tags the view when it still shows this effect, has no id tag, or shows a
                    // group whose parent mapping points to this effect, which is the group-row
                    // download case.
                    if (imageTag != null && (Long) imageTag == effectId) {
                        imageView.setTag(R.id.filter_data_key, material);
                    } else if (imageTag == null) {
                        imageView.setTag(R.id.filter_data_key, material);
                    } else if (imageTag != null
                            && getParentIds().containsKey(imageTag)
                            && getParentIds().get(imageTag) == effectId) {
                        imageView.setTag(R.id.filter_data_key, material);
                    }
                }
            });

        }
    }

    /**
     * Linear search where the first match wins; returns null when nothing matches or effects is
     * null.
     */
    public FilterEffect findEffectById(long id) {
        if (effects != null) {
            for (FilterEffect item : effects) {
                if (id == item.getEffectId()) {
                    return item;
                }
            }
            return null;
        } else {
            return null;
        }
    }
}
