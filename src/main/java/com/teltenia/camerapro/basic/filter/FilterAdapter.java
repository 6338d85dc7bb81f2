/*
 * Feeds a RecyclerView strip of filter effects, one effect group at a time, and tracks each
 * effect's download status, icon download and selection. setContent fills items and schedules a
 * background status scan whose results are merged into statusMap. onBindViewHolder draws each cell
 * from items, the selection maps and those statuses, and starts icon and material loads whose
 * callbacks write into statusMap, resultMap, downloadedIds and downloadingIds and then redraw
 * cells. Cell clicks and selectPosition lead to handleItemClick, which applies a status-3 effect
 * through the FilterListener or starts downloading a status-2 one. showPlaceholder shows spinner
 * rows until setContent sets the content state, and subclasses shape headers, locking and
 * highlighting by overriding the protected hooks that return defaults here.
 */
package com.teltenia.camerapro.basic.filter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lemon.base.net.NetworkMonitor;
import com.lemon.faceu.common.cache.EffectCache;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.event.FilterChangeEvent;
import com.lemon.faceu.common.event.FilterClickEvent;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterHelper;
import com.teltenia.camerapro.basic.filter.looks.FilterGroupManager;
import com.teltenia.camerapro.basic.filter.looks.FilterGroupSwitch;
import com.teltenia.camerapro.effect2.DeviceUtils;
import com.teltenia.camerapro.filter.FilterDownloadTask;
import com.teltenia.camerapro.filter.FilterDownloader;
import com.teltenia.camerapro.filter.ImageLoadTask;
import com.teltenia.camerapro.report.EventTracker;
import com.teltenia.camerapro.uimodule.view.TwoFaceImageView;
import com.teltenia.camerapro.uimodule.view.loading.AVLoadingIndicatorView;

import org.common.toast.ToastUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class FilterAdapter extends RecyclerView.Adapter implements FilterSwitcher {


    /**
     * Five density-independent pixels, converted to pixels once when the class is initialised.
     */
    public static final int ITEM_SPACING = DisplayUtil.dpToPx(5f);

    /**
     * Set by setContent, joined with each non-builtin effect's icon paths in onBindViewHolder, and
     * passed to the downloader in handleItemClick, so setContent must run before such items are
     * bound or clicked.
     */
    private String contentBaseUrl;

    /**
     * Callbacks to the owner. onItemSelected gets the data index, group id, material (null when
     * called from selectFilterItem) and effect; onFilterApplied follows each apply or builtin
     * click; onNeedScroll asks the owner to bring a selected, ready cell into view.
     */
    public interface FilterListener {

        void onItemSelected(int position, long groupId, FilterMaterial material, FilterEffect item);

        void onFilterApplied(FilterEffect item);

        void onNeedScroll(int position);
    }


    /**
     * Receives the outcome of an effect download started by applyFilterItem. Both outcomes post to
     * the main thread, copy the storage's current status for the effect into statusMap and redraw
     * every row, so the cell leaves the downloading look; if storage no longer knows the effect,
     * nothing changes.
     */
    class FilterStatusCallback implements FilterDownloader.DownloadListener2 {
        long filterId;

        FilterStatusCallback(long itemId) {
            this.filterId = itemId;
        }

        @Override
        public void onSuccess() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FilterEffect item = findFilterItem(filterId);
                    if (item != null) {
                        statusMap.put(filterId, item.getDownloadStatus());
                        notifyDataSetChanged();
                    }
                }
            });
        }

        @Override
        public void onFailure() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    FilterEffect item = findFilterItem(filterId);
                    if (item != null) {
                        statusMap.put(filterId, item.getDownloadStatus());
                        notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * 下载icon监听
     */
    class FilterDownloadCallback implements ImageLoadTask.LoadStateListener {
        /**
         * Tracks one cell's icon download started in onBindViewHolder: start adds the id to
         * downloadingIds, success moves it to downloadedIds, failure only drops it, and each step
         * re-evaluates the cell with updateItemState. On success the id is added to downloadedIds
         * before it leaves downloadingIds, and updateItemState checks downloadedIds first, so the
         * cell skips the loading look.
         */
        long filterId;

        FilterViewHolder holder;

        FilterDownloadCallback(long itemId, FilterViewHolder holder) {
            this.filterId = itemId;
            this.holder = holder;
        }

        @Override
        public void onDownloadSuccess() {
            downloadedIds.add(filterId);
            updateItemState(filterId, holder);
            downloadingIds.remove(filterId);
        }

        @Override
        public void onDownloadStart() {
            downloadingIds.add(filterId);
            updateItemState(filterId, holder);
        }

        @Override
        public void onDownloadFailed() {
            downloadingIds.remove(filterId);
            updateItemState(filterId, holder);
        }
    }

    /**
     * 回调设置数据
     */
    class IconLoadCallback implements FilterDownloadTask.DownloadListener2 {
        /**
         * Receives the material fetched by loadFilterData and attaches it to the icon view, where
         * ItemClickListener reads it back at click time.
         */
        TwoFaceImageView iconView;

        IconLoadCallback(TwoFaceImageView img) {
            this.iconView = img;
        }

        @Override
        public void onMaterialLoaded(final long groupId, final long filterId, final FilterMaterial data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Object tag = iconView.getTag(R.id.filter_id_key);
                    // Only materials with a resource path are cached, so one without a path is
                    // fetched again on the next bind.
                    if (!StringUtils.isEmpty(data.resourcePath)) {
                        resultMap.put(filterId, data);
                    }

                    // 兼容tag被意外清空
                    if (tag != null && ((Long) tag).longValue() == filterId) {
                        // Holders are recycled, so the material is attached only if the view is
                        // still tagged with this filter id or has no id tag at all; otherwise a
                        // late result would attach another filter's material to the cell.
                        iconView.setTag(R.id.filter_data_key, data);
                    } else if (tag == null) {
                        iconView.setTag(R.id.filter_data_key, data);
                    }
                }
            });
        }
    }


    /**
     * Created per bind with the data index. The material is read from the icon tag when the click
     * happens, so a click before it arrives passes null, and handleItemClick then applies the
     * effect without calling onItemSelected.
     */
    class ItemClickListener implements View.OnClickListener {
        int position;
        FilterViewHolder holder;
        FilterEffect item;
        long filterId;

        ItemClickListener(FilterViewHolder holder, int position, FilterEffect item) {
            this.position = position;
            this.holder = holder;
            this.item = item;
            this.filterId = item.getEffectId();
        }

        @Override
        public void onClick(View v) {
            Object dataTag = holder.iconView.getTag(R.id.filter_data_key);
            handleItemClick(position, item, dataTag instanceof FilterMaterial ? (FilterMaterial) dataTag : null);

            // After the click is handled the cell's look is adjusted. Without a downloaded icon it
            // shows the refresh icon; with one and status 3 it shows normally, and if its icon
            // view is marked selected the owner is asked to scroll to it.
            Integer status = statusMap.get(filterId);
            if (!downloadedIds.contains(filterId)) {
                holder.showRefreshState();
            } else if (status != null && status == 3) {
                holder.showNormalState();
                if (holder.iconView.isSelected() ) {
                    listener.onNeedScroll(position);
                }
            }
        }
    }


    /**
     * Holds one cell's views; its show*State methods switch between spinner, refresh icon and icon
     * display.
     */
    public class FilterViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout contentLayout;
        public TwoFaceImageView iconView;
        public ImageView refreshIcon;
        public TextView nameView;
        public AVLoadingIndicatorView loadingView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.rl_filter_item_content);
            iconView = (TwoFaceImageView) itemView.findViewById(R.id.iv_filter_item_icon);
            refreshIcon = (ImageView) itemView.findViewById(R.id.iv_filter_item_icon_refresh);
            nameView = (TextView) itemView.findViewById(R.id.tv_display_name);
            loadingView = (AVLoadingIndicatorView) itemView.findViewById(R.id.av_indicator);
        }


        /**
         * Placeholder look used while contentState is 0 and for an icon still downloading: only
         * the spinner shows.
         */
        void showLoadingState() {
            iconView.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.VISIBLE);
        }

        /**
         * The icon is INVISIBLE rather than GONE, so the cell keeps its size while only the
         * refresh icon shows.
         */
        void showRefreshState() {
            iconView.setVisibility(View.INVISIBLE);
            loadingView.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.VISIBLE);
        }

        /**
         * An effect still downloading shows a dimmed icon under the spinner: alpha 0.4 for
         * styleType 0 and 0.3 for any other style.
         */
        void showDownloadingState() {
            iconView.setVisibility(View.VISIBLE);
            refreshIcon.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            if (styleType == 0) {
                iconView.setAlpha(0.4f);
            } else{
                iconView.setAlpha(0.3f);
            }
        }

        /**
         * Alpha is reset to 1 because a recycled holder may still carry the dimmed alpha from
         * showDownloadingState.
         */
        void showNormalState() {
            iconView.setVisibility(View.VISIBLE);
            iconView.setAlpha(1);
            loadingView.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.GONE);
        }

        /**
         * Shows the full icon with the refresh icon over it; used for status 2 and for status-3
         * effects whose icon has not downloaded.
         */
        void showErrorState() {
            iconView.setVisibility(View.VISIBLE);
            iconView.setAlpha(1);
            loadingView.setVisibility(View.GONE);
            refreshIcon.setVisibility(View.VISIBLE);
        }


        public RelativeLayout getContentLayout() {
            return contentLayout;
        }
    }

    /**
     * 0 selects the default look (alpha 0.4, white highlighted text) and any other value the
     * alternate look; setStyleType redraws all rows.
     */
    protected int styleType;

    private Context mContext;
    /**
     * Kept apart from items.length because showPlaceholder reports six rows while items is empty;
     * onBindViewHolder indexes items only when contentState is 1.
     */
    private int itemCount = 0;
    protected FilterListener listener;


    // groupId -> selectFilterId
    protected HashMap<Long, Long> selectedMap = new HashMap<>();

    /**
     * The current group's effects in display order. An index here is a data position; adapter
     * positions add getHeaderCount().
     */
    private FilterEffect[] items = new FilterEffect[0];
    /**
     * Effect id to last known download status. setContent's background scan adds only ids not yet
     * present; download callbacks, findPositionById and clicks overwrite entries; clear() leaves
     * it intact, so entries survive a change of group.
     */
    private HashMap<Long, Integer> statusMap;
    /**
     * Effect id to loaded FilterMaterial, so rebinding a cell reuses the material instead of
     * starting another FilterDownloadTask.
     */
    private HashMap<Long, FilterMaterial> resultMap;

    /**
     * The group being shown. It keys selection lookups and picks the storage in findFilterItem
     * (group 10 reads the beauty storage).
     */
    protected long currentGroupId;

    /**
     * Per-group selection used instead of selectedMap when DeviceUtils.isSelectionShared() is
     * false; setContent seeds it with the group's first effect.
     */
    private HashMap<Long, Long> selectionByGroup = new HashMap<>();


    private int contentState; // 0-loading, 1 loaded

    /**
     * Set to selectedMap on every bind, so it is a second reference to the same map.
     */
    private HashMap<Long, Long> selectionMap;

    /**
     * Subscription of the latest setContent status scan; each call replaces it, and it is disposed
     * when the scan ends or fails.
     */
    private Disposable groupDisposable;

    /**
     * Subscription of the latest loadPositionFor lookup, handled the same way.
     */
    private Disposable statusDisposable;

    /**
     * Main-looper handler that moves callback work onto the UI thread before views are touched or
     * notify methods called.
     */
    private Handler mainHandler;

    private int textColorNormal;

    private int textColorSelected;

    private boolean isEditMode;
    private boolean isEditingGroup = false;

    private boolean isSpecialGroup = false;
    private boolean editEnabled = false;
    /**
     * Adapter position (data index plus getHeaderCount()) of the selected effect, or -1. It is set
     * while binding a row that matches the group's selection, and by selectNext and
     * selectPrevious.
     */
    protected int selectedPosition = -1;
    /**
     * When true, selectNext and selectPrevious can start from having no selection.
     */
    private boolean autoSelectEnabled; // 默认为false
    /**
     * Filter ids whose icon images finished downloading; only FilterDownloadCallback adds to it or
     * to downloadingIds below.
     */
    private HashSet<Long> downloadedIds = new HashSet<>();
    private Set<Long> downloadingIds = new HashSet<>();
     /**
      * Adapter position skipped by selectNext and selectPrevious; -1 means none.
      */
     private int lockedPosition = -1;

    /**
     * Supplies the pony-group flag read by isSelectionActive; setStyleConfig replaces it.
     */
    private FilterGroupSwitch styleConfig = FilterGroupManager.getInstance();
    /**
     * Static, so the value setContent writes is shared by every adapter instance.
     */
    private static boolean ponyFlag = false;
    /**
     * Starts false; isSelectionActive is its only reader.
     */
    private boolean hasStyleLock = false;

    /**
     * Copy of the group passed to setContent, handed to each FilterDownloadTask that loads a
     * material.
     */
    private FilterGroup filterGroup;

    public FilterAdapter(Context context, FilterListener l) {
        mContext = context;
        // Stable ids are declared; getItemId uses the position itself as the id.
        setHasStableIds(true);
        listener = l;
        statusMap = new HashMap<>();
        resultMap = new HashMap<>();
        mainHandler = new Handler(Looper.getMainLooper());
        textColorNormal = ContextCompat.getColor(context, R.color.filter_text_color);
        textColorSelected = ContextCompat.getColor(context, R.color.app_color);
    }


    /**
     * Redraws so icon alpha and text colour follow the new style.
     */
    public void setStyleType(int whichType) {
        styleType = whichType;
        notifyDataSetChanged();
    }



    public void setStyleConfig(FilterGroupSwitch newStyle) {
        // No redraw is requested, so the new config shows at the next bind.
        styleConfig = newStyle;
    }

    public int getItemLayoutId() {
        return R.layout.style_filter_item;
    }

    @Override
    public long getItemId(int position) {
        // Using the position as the id keeps ids stable only while rows do not shift.
        return position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated without a parent, so the layout_ attributes on the layout's root are not
        // applied.
        View view = View.inflate(mContext, getItemLayoutId(), null);
        FilterViewHolder holder = new FilterViewHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * Read by the next selectNext or selectPrevious; no redraw is requested.
     */
    public void setLockedPosition(int pos) {
        lockedPosition = pos;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    private void updateTextColor(FilterViewHolder holder) {
        // The colour changes only when isHighlighted returns true for the current group, which it
        // never does in this class. Otherwise the colour from the layout or an earlier bind stays;
        // when it does apply, style 0 gets white and any other style a grey.
        if (isHighlighted(currentGroupId) ) {
            if(styleType == 0) {
                holder.nameView.setTextColor(Color.parseColor("#FFFFFF"));
            }else {
                holder.nameView.setTextColor(Color.parseColor("#C3C3C3"));
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        FilterViewHolder holder = (FilterViewHolder) viewHolder;
        // While contentState is 0 every row is a placeholder with no click handler or background,
        // whatever items holds.
        if (contentState == 0) {
            holder.showLoadingState();
            holder.contentLayout.setOnClickListener(null);
            holder.contentLayout.setBackground(null);
        } else {
            FilterEffect item = items[position];
            final Long filterId = item.getEffectId();

            String displayName = item.getDisplayName();
            if (holder.nameView != null) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.nameView.setText(displayName);
            }
            // A new listener per bind captures this row's position and effect.
            holder.contentLayout.setOnClickListener(new ItemClickListener(holder, position, item));

            // The image is cleared only when the holder was last bound to another filter or never
            // tagged, so rebinding the same filter does not flash an empty icon. The id tag set
            // next ties later async results to this filter.
            if (holder.iconView.getTag(R.id.filter_id_key) == null ||
                    !(((Long) holder.iconView.getTag(R.id.filter_id_key)).longValue() == filterId)) {
                holder.iconView.clear();
            }
            //使用 tag 来缓存，来与item绑定，解决图片复用问题
            holder.iconView.setTag(R.id.filter_id_key, filterId);

            // Non-builtin effects load both icon variants from the content base URL and report
            // progress through FilterDownloadCallback. Builtin effects use packaged resources and
            // always show normally.
            if (!item.isBuiltin){
                String url = contentBaseUrl + item.iconUrl;
                String thumbUrl = contentBaseUrl + item.selectedIconUrl;
                new ImageLoadTask(mContext, holder.iconView, filterId, url, thumbUrl, new FilterDownloadCallback(filterId, holder))
                        .start();
            }else {
                holder.iconView.setResIds(FilterHelper.getIconRes(filterId, false), FilterHelper.getIconRes(filterId, true));
                holder.showNormalState();
            }

            // selectedPosition changes only when a bound row matches, so it holds the last
            // matching row bound, shifted by getHeaderCount().
            selectionMap = selectedMap;
            if (selectionMap != null) {
                // 记住列表中的他对应的索引
                if ((selectionMap.get(currentGroupId) != null) && (selectionMap.get(currentGroupId).longValue() == filterId)) {
                    selectedPosition = position + getHeaderCount();
                }
                // When isSelectionActive is false every row is drawn unselected, even one that
                // matches the stored selection. The editing overlay shows only on the selected row
                // of an editing group while editEnabled is set.
                if (isSelectionActive()) {
                    if (((selectionMap.get(currentGroupId) != null ))
                            && (selectionMap.get(currentGroupId).longValue() == filterId)) {
                        holder.iconView.setSelected(true);
                        holder.iconView.setIsEditing(isEditingGroup && editEnabled);
                        holder.contentLayout.setSelected(true);
                    } else {
                        holder.iconView.setSelected(false);
                        holder.iconView.setIsEditing(false);
                        holder.contentLayout.setSelected(false);
                    }
                } else {
                    holder.iconView.setSelected(false);
                    holder.iconView.setIsEditing(false);
                    holder.contentLayout.setSelected(false);
                }
            } else {
                holder.iconView.setSelected(false);
                holder.contentLayout.setSelected(false);
            }
            updateTextColor(holder);

            // A cached material is reattached to the tag at once. Otherwise loadFilterData may
            // fetch it, and until then clicks pass a null material.
            if (resultMap.get(filterId) == null) {
                loadFilterData(holder, filterId);
            } else {
                holder.iconView.setTag(R.id.filter_data_key, resultMap.get(filterId));
            }

            // Builtin rows were already set to the normal look above.
            if ( !item.isBuiltin ) {
                updateItemState(filterId, holder);
            }
        }
    }

    /**
     * 开启线程获取信息，设置至holder的tag中
     */
    private void loadFilterData(FilterViewHolder holder, Long filterId) {
        // A material load starts only when storage reports status 3 for the effect. For other
        // statuses the tag stays empty until a later bind after the download finishes.
        FilterEffect filterItem = findFilterItem(filterId);

        if (filterItem != null && filterItem.getDownloadStatus() == 3) {
            FilterDownloadTask task = new FilterDownloadTask(filterItem, filterGroup,
                    filterId,
                    new IconLoadCallback(holder.iconView));
            task.start();
        }
    }

    public boolean isSelectionActive() {
        // With hasStyleLock at its initial false this reduces to: selection is active unless the
        // adapter is locked while the pony group is active. Subclasses change the outcome through
        // isLocked().
        return !(isLocked() && styleConfig.isPonyGroupActive())
                && !(hasStyleLock && (isLocked() || !styleConfig.isPonyGroupActive()));
    }

    protected boolean isLocked() {
        // Hook for subclasses; false here.
        return false;
    }

    private void updateItemState(long filterId, FilterViewHolder holder) {
        // Filter id 1 always shows normally, whatever its recorded status.
        if(filterId == 1){
            holder.showNormalState();
            return;
        }

        // When the icon has not finished downloading and a status is known, an icon still in
        // progress shows the spinner, and a status-3 effect shows the refresh icon because the
        // effect is ready but its icon is missing.
        if (!downloadedIds.contains(filterId) && statusMap.get(filterId) != null) {
            final int status = statusMap.get(filterId);
            if (downloadingIds.contains(filterId)) {
                holder.showLoadingState();
                return;
            } else if (status == 3) {
                holder.showErrorState();
                return;
            }
        }

        // Otherwise the stored status decides: 3 normal, 2 refresh overlay, 1 and 4 dimmed with a
        // spinner. Other or missing statuses leave the views as they were. Example: status 3 with
        // a downloaded icon reaches here and shows normally.
        if (statusMap.get(filterId) != null) {
            switch (statusMap.get(filterId)) {
                case 3:
                    holder.showNormalState();
                    break;
                case 2:
                    holder.showErrorState();
                    break;
                case 1:
                case 4:
                    holder.showDownloadingState();
                    break;
                default:
                    break;
            }
        }
    }

    public void showPlaceholder() {
        // Six spinner rows show until setContent sets contentState to 1.
        contentState = 0;
        itemCount = 6;
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the stored group copy and the list but keeps statusMap, the selection maps and
        // the icon download sets.
        if(filterGroup != null) {
            filterGroup.setEffects(Collections.emptyList());
        }
        itemCount = 0;
        items = new FilterEffect[0];
        notifyDataSetChanged();
    }

    //设置滤镜组
    public void setContent(String contentBaseUrl, long groupId, FilterGroup filterGroup, HashMap<Long, Long> selectionMap) {
        // Stores the base URL and the caller's selection map (the same object, so
        // ensureDefaultValue and later selections write into it), copies the group, fills items
        // from the argument's effects, sets group flags and default selections, then schedules a
        // background status scan. If the argument has no effect list it returns after contentState
        // is already 1, leaving items from the previous call.
        Logger.i("FilterAdapter", "setFilterContent : " + groupId);
        contentState = 1;
        this.contentBaseUrl = contentBaseUrl;
        this.selectedMap = selectionMap;

        this.currentGroupId = groupId;
        ensureDefaultValue();

        this.filterGroup = new FilterGroup(filterGroup);
        if (filterGroup.getEffects() == null) {
            Logger.e("FilterAdapter", "setFilterContent by groups is null");
            return;
        }
        // clear() empties the effects of the stored copy only; the loop below still reads from the
        // argument.
        clear();
        Logger.i("FilterAdapter", "setFilterContent by groups size " + filterGroup.getEffects().size());

        // 滤镜数据
        final FilterEffect[] effects = new FilterEffect[filterGroup.getEffects().size()];
        // Each list entry is cast to FilterEffect and copied into a plain array.
        for (int i = 0; i < filterGroup.getEffects().size(); i++) {
            FilterEffect item = (FilterEffect) filterGroup.getEffects().get(i);
            effects[i] = item;
        }

        // The group counts as editing when its first effect has type 4; an empty group never does.
        isEditingGroup = effects.length > 0 && effects[0].getType() == 4;

        isSpecialGroup = (groupId == 4L);
        // Without shared selection, each group's first effect becomes its default selection the
        // first time the group loads with at least one effect.
        if(!DeviceUtils.isSelectionShared()) {
            if (selectionByGroup.get(groupId) == null && effects.length > 0) {
                long id = ((FilterEffect) filterGroup.getEffects().get(0)).getEffectId();
                selectionByGroup.put(groupId, id);
            }
        }
        // In shared mode, an editing group with a stored selection sets the static ponyFlag to
        // whether that selected effect is not in face mode.
        if( isEditingGroup && (selectionMap != null) && (selectionMap.get(this.filterGroup.groupId)!= null)
                && DeviceUtils.isSelectionShared() ){
            ponyFlag = !EffectCache.getEffectInfo(selectionMap.get(this.filterGroup.groupId)).isFaceMode();
        }
        items = effects;
        itemCount = items.length;
        // 滤镜状态数据
        Observable
                .just(effects)
                .subscribeOn(Schedulers.io())
                .map(new Function<FilterEffect[], Map<Long, Integer>>() {
                    @Override
                    public Map<Long, Integer> apply(FilterEffect[] items) {
                        // Runs on an io thread: reads each effect's current download status from
                        // storage and keys it by id. Effects that storage does not know are left
                        // out.
                        HashMap<Long, Integer> statusMap = new HashMap<>(itemCount);
                        for (FilterEffect effect : effects) {
                            FilterEffect searchedEffect = findFilterItem(effect.getEffectId());
                            if (searchedEffect != null) {
                                statusMap.put(searchedEffect.getEffectId(), searchedEffect.getDownloadStatus());
                            }
                        }
                        return statusMap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Map<Long, Integer>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        groupDisposable = disposable;
                    }

                    @Override
                    public void onNext(Map<Long, Integer> sMap) {
                        mergeStatus(sMap);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeQuietly(groupDisposable);
                    }

                    @Override
                    public void onComplete() {
                        disposeQuietly(groupDisposable);
                    }

                    // Statuses already in statusMap are kept, so values set by clicks or download
                    // callbacks after the scan began are not overwritten; then every row is
                    // redrawn.
                    public void mergeStatus(Map<Long, Integer> status) {
                        for (Long key : status.keySet()) {
                            if (!statusMap.containsKey(key)) {
                                statusMap.put(key, status.get(key));
                            }
                        }
                        notifyDataSetChanged();
                    }
                });


    }

    private void ensureDefaultValue() {
        // Without a selection map nothing happens. Group 10 gets a fixed default selection when it
        // has none or has 0.
        if (selectedMap == null) {
            return;
        }
        Long beauty = selectedMap.get(10L);
        if (beauty == null || beauty == 0) {
            long beautyId = 5000000L;
            selectedMap.put(10L, beautyId);
        }
    }

    private void disposeQuietly(Disposable disposable) {
        // Disposes only a non-null handle that is not yet disposed, so calling it twice does
        // nothing more.
        if (null != disposable && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    private int nextPosition(int pos) {
        if (autoSelectEnabled) {
            autoSelectEnabled = true;
        }
        // Wraps past the end to 0. Example with getItemCount() 5: 4 becomes 0 and 2 becomes 3.
        pos++;
        if (pos >= getItemCount()) {
            return 0;
        }
        return pos;
    }

    private int previousPosition(int pos) {
        // Wraps below 0 to the last position. Example with getItemCount() 5: 0 becomes 4; with no
        // items it returns -1.
        pos--;
        if (pos < 0) {
            return getItemCount() - 1;
        }
        return pos;
    }

    public boolean isNoneSelected() {
        return selectedPosition == -1;
    }

    public void setAutoSelect(boolean enabled) {
        autoSelectEnabled = enabled;
    }

    /**
     * Where selectNext starts when nothing is selected and auto-select is on; selectPrevious
     * starts at 0 instead.
     */
    private int defaultPosition = 0;

    /**
     * 设置默认选中Position
     */
    public void setDefaultPosition(int pos) {
        defaultPosition = pos;
    }

    public void selectNext() {
        // Does nothing without a selection unless auto-select is on. The locked position is
        // skipped once, and the result is stored in selectedPosition even when it is not applied.
        // Example: selected 2, locked 3, 5 items gives 4, which is applied.
        if (selectedPosition != -1 || autoSelectEnabled) {
            int pos;
            if (selectedPosition == -1 && autoSelectEnabled) {
                pos = defaultPosition;
            } else {
                pos = nextPosition(selectedPosition);
            }
            if (lockedPosition != -1 && pos == lockedPosition) {
                pos = nextPosition(pos);
            }
            selectedPosition = pos;
            // Applies only positions inside the list. Example: with no items pos is 0, 0 - 0 < 0
            // fails and nothing is applied. With one item the skip lands back on the locked
            // position, which is stored but not applied.
            if (selectedPosition != lockedPosition && pos - getHeaderCount() < items.length) {
                selectPosition(pos);
            }
        }
    }

    public void selectPrevious() {
        // Mirrors selectNext moving backwards. From no selection with auto-select it starts at 0,
        // not defaultPosition. Example: selected 0 in 5 items moves to 4.
        if (selectedPosition != -1 || autoSelectEnabled) {
            int pos;
            if (selectedPosition == -1 && autoSelectEnabled) {
                pos = 0;
            } else {
                pos = previousPosition(selectedPosition);
            }
            if (lockedPosition != -1 && pos == lockedPosition) {
                pos = previousPosition(pos);
            }
            selectedPosition = pos;
            if (selectedPosition != lockedPosition && pos - getHeaderCount() < items.length) {
                selectPosition(pos);
            }
        }
    }

    public void selectPosition(int pos) {
        // Header positions go to onSelectBuiltin. Other positions load the effect's material in
        // the background, then run handleItemClick on the main thread with reSelect true, so the
        // effect is applied even if its icon has not downloaded.
        if (pos < getHeaderCount()) {
            onSelectBuiltin(pos);
        } else {
            final int index = pos - getHeaderCount();
            final FilterEffect effect = items[index];
            FilterDownloadTask task = new FilterDownloadTask(filterGroup, effect.getEffectId(), new FilterDownloadTask.DownloadListener2() {
                @Override
                public void onMaterialLoaded(long groupId, long filterId, final FilterMaterial material) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            handleItemClick(index, effect, material, true);
                        }
                    });
                }
            });
            task.start();
        }
    }

    /**
     * Hook for header rows; does nothing here.
     */
    protected void onSelectBuiltin(int builtinPos) {
    }

    /**
     * 在后台查找滤镜ID的位置，找到后刷新该项
     */
    public void loadPositionFor(final long id) {
        // Finds the effect's data index off the main thread, which also refreshes its statusMap
        // entry. When the index is found, only that row is redrawn, on the main thread; the index
        // carries no header offset.
        Observable
                .just(id)
                .subscribeOn(Schedulers.io())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long id) {
                        return findPositionById(id);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Predicate<Integer>() {
                    @Override
                    public boolean test(Integer integer) {
                        return integer != -1;
                    }
                })
                .subscribe(new Observer<Integer>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {
                        statusDisposable = disposable;
                    }

                    @Override
                    public void onNext(Integer integer) {
                        notifyPositionChanged(integer);
                    }

                    @Override
                    public void onError(Throwable e) {
                        disposeQuietly(statusDisposable);
                    }

                    @Override
                    public void onComplete() {
                        disposeQuietly(statusDisposable);
                    }

                    public void notifyPositionChanged(Integer integer) {
                        notifyItemChanged(integer);
                    }
                });
    }

    int findPositionById(long id) {
        // Returns the data index of the effect, or -1 when the list is empty, storage does not
        // know the id, or the id is not in the list. On a match it copies the storage status into
        // statusMap.
        int dataPos = -1;

        if (items == null || items.length == 0) {
            return -1;
        }

        FilterEffect searchedEffect = findFilterItem(id);
        if (searchedEffect != null) {
            for (int i = 0; i < items.length; ++i) {
                if (items[i].getEffectId() == id) {
                    statusMap.put(items[i].getEffectId(), searchedEffect.getDownloadStatus());
                    return i;
                }
            }
        } else {
            return -1;
        }

        return dataPos;
    }

    void applyFilterItem(String contentBaseUrl, FilterEffect itemIml) {
        // Starts a full effect download; FilterStatusCallback later copies the resulting status
        // into statusMap.
        FilterDownloader downloader = new FilterDownloader(new FilterStatusCallback(itemIml.getEffectId()));
        downloader.download(contentBaseUrl, itemIml, itemIml.getType());
    }

    public void selectFilterItem(long filterId) {
        // Works only in group 1. It records the effect as that group's selection in selectedMap,
        // redraws and reports it with a null material; ids not in the list are ignored.
        if (currentGroupId != 1L) {
            return;
        }
        for (int i = 0; i < items.length; i++) {
            if (items[i].getEffectId() == filterId) {
                selectedMap.put(1L, filterId);
                notifyDataSetChanged();
                listener.onItemSelected(i, 1L, null, items[i]);
                break;
            }
        }
    }

    public void handleItemClick(int position, FilterEffect itemImpl, FilterMaterial materialRes) {
        // Entry point for user clicks. reSelect false means an effect is applied only after its
        // icon has downloaded.
        handleItemClick(position, itemImpl, materialRes, false);
    }


    public void handleItemClick(final int position, final FilterEffect itemImpl, final FilterMaterial materialRes, boolean reSelect){
        final long filterId = itemImpl.getEffectId();
        // A FilterClickEvent is posted for every call, including calls that are later ignored.
        EventBus.getInstance().post(new FilterClickEvent());
        // Builtin effects skip status checks: they are applied first, then recorded through
        // selectFilterItem, which takes effect only in group 1.
        if ( itemImpl.isBuiltin ) {
            if ( listener != null )listener.onFilterApplied(itemImpl);
            selectFilterItem(filterId);
            return;
        }

        if (statusMap.get(filterId) == null) {
            return;
        }
        final int status = statusMap.get(filterId).intValue();

        // Offline, only effects already at status 3 go on; any other status shows the network
        // error toast.
        if (!NetworkMonitor.instance.isConnected() && status != 3) {
            ToastUtils.show(mContext, mContext.getResources().getString(R.string.str_net_error_tips));
            return;
        }

        switch (status) {
            case 3:
                // A ready effect whose icon has not downloaded is ignored unless it comes from
                // selectPosition with reSelect set.
                if (!downloadedIds.contains(filterId) && !reSelect) {
                    if (!NetworkMonitor.instance.isConnected())
                        ToastUtils.show(mContext, mContext.getResources().getString(R.string.str_net_error_tips));
                    return;
                }
                if (listener != null) {
                    if (materialRes != null) {
                        // The selection goes to selectedMap in shared mode and to selectionByGroup
                        // otherwise. Picking the effect already selected counts as a reselect and
                        // skips the parameter report; the stored Long is unboxed, so the ids
                        // compare by value.
                        boolean ifReselect = false;
                        if (DeviceUtils.isSelectionShared()) {
                            if ((selectedMap.containsKey(currentGroupId)) && (selectedMap.get(currentGroupId) == filterId)) {
                                ifReselect = true;
                            }
                            selectedMap.put(currentGroupId, filterId);
                        } else {
                            if ((selectionByGroup.containsKey(currentGroupId)) && (selectionByGroup.get(currentGroupId) == filterId)) {
                                ifReselect = true;
                            }
                            selectionByGroup.put(currentGroupId, filterId);
                        }
                        listener.onItemSelected(position, currentGroupId, materialRes, items[position]);
                        if (!ifReselect) {
                            EventTracker.reportEffectParams(materialRes);
                        }
                    }
                    // Runs even without a material, so the change event and onFilterApplied fire
                    // although onItemSelected did not.
                    notifyDataSetChanged();
                    postFilterChangeEvent(filterId, itemImpl.getName());
                    listener.onFilterApplied(itemImpl);
                }
                break;
            case 2:
                // Marking status 1 before the download makes the row show the downloading look at
                // once. Repeated clicks then fall to the default case until FilterStatusCallback
                // writes the final status.
                statusMap.put(filterId, 1);
                final FilterEffect item = findFilterItem(filterId);
                if (item != null) {
                    applyFilterItem(contentBaseUrl, item);
                }
                notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    void postFilterChangeEvent(long id, String name) {
        FilterChangeEvent event = new FilterChangeEvent();
        // The id is narrowed to int for the event, so values beyond the int range wrap.
        event.filterId = (int) id;
        event.filterName = name;
        EventBus.getInstance().post(event);
    }

    /**
     * 设置选中的滤镜, 并刷新数据
     */
    public void setSelectedId(long groupId, long filterId) {
        // Writes to whichever selection map is in use, then posts the redraw to the main thread.
        if(DeviceUtils.isSelectionShared()) {
            selectedMap.put(groupId, filterId);
        }else {
            selectionByGroup.put(groupId, filterId);
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }


    public boolean isHighlighted(long groupId) {
        // Hook read by updateTextColor; it returns false here, so this class never changes the
        // text colour.
        return false;
    }

    protected FilterEffect findFilterItem(long id) {
        // Group 10 looks effects up in the beauty storage and every other group in the filter
        // storage; every storage lookup in this class goes through here.
        return currentGroupId == 10L ? AppContext.getInstance().getBeautyFilterStorage().getEffect(id) :
                                       AppContext.getInstance().getFilterStorage().getEffect(id);
    }

    /**
     * 获取item对应的角标
     */
    public int getAdapterPosition(long itemId) {
        // Returns an adapter position. A subclass's special position takes precedence; otherwise
        // it is the data index plus getHeaderCount(), or -1 if the id is absent. Unlike
        // findPositionById, it leaves statusMap untouched.
        int selectedSpecialPosition = findSpecialPosition(itemId);
        if (selectedSpecialPosition != -1) {
            return selectedSpecialPosition;
        }
        if (items == null) {
            return -1;
        }
        final int itemCount = items.length;
        for (int i = 0; i < itemCount; i++) {
            if (items[i].getEffectId() == itemId) {
                return i + getHeaderCount();
            }
        }
        return -1;
    }

    public Map<Long, Long> getSelectionMap() {
        // Returns the live map, not a copy, so callers see and can change the stored selections.
        return selectedMap;
    }

    public int mapPosition(int position) {
        // Identity mapping here.
        return position;
    }

    protected int getHeaderCount() {
        // Number of rows before the effects; with 0, adapter positions equal data indices.
        return 0;
    }

    protected int findSpecialPosition(long id) {
        // Hook for ids placed outside items; -1 means none.
        return -1;
    }


    public void setEditMode(boolean mode) {
        // Only stores the flag.
        isEditMode = mode;
    }




}
