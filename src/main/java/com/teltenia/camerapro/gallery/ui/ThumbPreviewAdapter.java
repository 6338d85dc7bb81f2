/*
 * Binds gallery media items to thumbnail cells in a RecyclerView and tracks which items are
 * selected, up to a maximum count. Selection changes come through toggleItem, selectItem and
 * deselectItem, or through a cell's check-box click area. Each path updates selectedItems,
 * notifies the SelectionListener and restyles the cell view it was given. Cells carry their holder
 * and child views as view tags, which the click listeners, selectItem and setSelectMode use to
 * reach them. Thumbnails load through Glide, and some items first resolve a thumbnail path on an
 * IO thread.
 */
package com.teltenia.camerapro.gallery.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.gallery.R2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.teltenia.camerapro.gallery.data.GalleryContext;
import com.teltenia.camerapro.gallery.data.GalleryMedia;
import com.teltenia.camerapro.gallery.data.PathUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ThumbPreviewAdapter extends RecyclerView.Adapter<ThumbPreviewAdapter.ThumbViewHolder> {

    private static final String TAG = "ThumbPreviewAdapter";

    public interface SelectionListener {
        void onSelectionChanged(int count, int position, int direction);

        void onSelectRejected(int count, int position);

        void onSelectAll();

        void onClearAll();
    }

    public interface ItemClickListener {
        void onItemClick(int position, View view);
        void onItemLongClick(int position, View view);
    }

    private ItemClickListener clickListener;
    // Member variables
    // The media items to display
    ArrayList<GalleryMedia.MediaItem> items = new ArrayList<>();
    /**
     * Compared through contains and remove, so matching an item relies on MediaItem.equals; the
     * order is the order of selection.
     */
    ArrayList<GalleryMedia.MediaItem> selectedItems = new ArrayList<>();
    private boolean singleSelection = false;
    /**
     * In single-selection mode, selectedPosition and selectedView remember the last selected cell;
     * -1 means nothing is selected.
     */
    private int selectedPosition = -1;
    LinkedList<Object> pendingQueue = new LinkedList<>();

    private View selectedView;
    int layoutMode;
    Context mContext;
    /**
     * Once selectedItems holds this many items, selectItem and the click area reject further
     * additions; selectAll does not check it.
     */
    int maxSelection = 9;
    // 选择模式
    boolean selectMode = false;
    /**
     * Used to find the attached cells in toggleItem and setSelectMode.
     */
    RecyclerView recyclerView;
    // Listeners
    SelectionListener selectionListener;

    public void setSingleSelection(boolean singleSelection) {
        this.singleSelection = singleSelection;
    }

    public void setItemClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setMaxSelection(int maxSelection) {
        this.maxSelection = maxSelection;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list do not show.
     * Passing the adapter's own list back is skipped, since clearing it first would empty it. A
     * null argument empties the list. No notify call is made here.
     */
    public void setItems(ArrayList<GalleryMedia.MediaItem> items) {
        if (items!=this.items) {
            this.items.clear();
            if (null!=items) {
                this.items.addAll(items);

            }
        }
    }

    public void clear() {
        this.items.clear();
    }

    public ThumbPreviewAdapter(Context context, RecyclerView recyclerView, SelectionListener listener) {
        mContext = context;
        selectionListener = listener;
        this.recyclerView = recyclerView;
    }

    public ArrayList<String> getSelectedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (GalleryMedia.MediaItem item : selectedItems) {
            paths.add(item.path);
        }
        return paths;
    }

    /**
     * Returns the live list, not a copy, so callers changing it change the adapter's selection.
     */
    public ArrayList<GalleryMedia.MediaItem> getSelectedItems() {
        return selectedItems;
    }

    /**
     * Example in single-selection mode: with position 3 selected, toggling 5 first deselects 3 and
     * then selects 5. Toggling 3 again deselects it and forgets the stored position.
     */
    public void toggleItem(int position, View itemView) {
        if (position < 0 || position >= items.size())
            return;

        GalleryMedia.MediaItem item = items.get(position);
        if (item == null || selectedItems == null)
            return;

        if (selectedItems.contains(item)) {
            deselectItem(position, itemView);

            if (singleSelection) {
                selectedView = null;
                selectedPosition = -1;
            }

        } else {
            // 单选模式下先找到之前的view，调用取消选中状态
            // The stored view may have been recycled to another item since, so the cell now
            // showing the previous position is cleared, or none when it is off screen.
            if (selectedPosition >= 0 && selectedView != null && singleSelection) {
                RecyclerView.ViewHolder shown = recyclerView.findViewHolderForAdapterPosition(selectedPosition);
                deselectItem(selectedPosition, shown != null ? shown.itemView : null);

            }

            if (singleSelection) {
                selectedPosition = position;
                selectedView = itemView;
                Logger.d(TAG, "set current selection position = %d", selectedPosition);
            }

            selectItem(position, itemView);
        }
    }

    /**
     * Selecting an item that is already selected does nothing and sends no callback. With
     * maxSelection 9 and 9 items selected, a tenth call sends onSelectRejected(9, position) and
     * leaves the cell unchanged.
     */
    public void selectItem(int position, View itemView) {
        // This runs before the bounds check, so even an invalid position turns select mode on.
        // When the mode actually changes, setSelectMode empties selectedItems before anything is
        // added.
        setSelectMode(true);
        if (position < 0 || position >= items.size())
            return;

        if (selectedItems == null)
            selectedItems = new ArrayList<>();

        if (selectedItems.size() >= maxSelection) {
            // 超过指定数量，回调出去
            if (selectionListener != null) {
                selectionListener.onSelectRejected(getSelectedCount(), position);
            }
        } else if (!selectedItems.contains(items.get(position))) {
            selectedItems.add(items.get(position));
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(getSelectedCount(), position, 0);
                // When the count reaches items.size(), onSelectAll follows onSelectionChanged. For
                // example, with 4 items and 3 selected, selecting the fourth sends both.
                if (getSelectedCount() == items.size())
                    selectionListener.onSelectAll();
            }
            // The holder is found through the root view's tag, set in bindItem. A null or untagged
            // view is left alone and picks up its state on the next bind.
            if (itemView != null && itemView.getTag() instanceof ThumbViewHolder) {
                ThumbViewHolder holder = (ThumbViewHolder) itemView.getTag();
                if (holder != null) {
                    holder.checkBox.setVisibility(View.VISIBLE);
                    holder.clickArea.setVisibility(View.VISIBLE);
                    holder.selectedMask.setVisibility(View.VISIBLE);
                    holder.checkBox.setChecked(true);
                }
            }

        }
    }

    public void deselectItem(int position, View itemView) {
        if (position < 0 || position >= items.size())
            return;

        if (selectedItems != null) {
            // The removal runs inside the log call's arguments and happens whenever selectedItems
            // is non-null; moving the logging must keep it.
            Logger.d(TAG,"unselectMediaItem remove item size = %d,result="+selectedItems.remove(items.get(position)), selectedItems.size());
        }

        if (selectionListener != null) {
            // Sent with direction 1 even when the item was not selected.
            selectionListener.onSelectionChanged(getSelectedCount(), position, 1);
        }

        if (itemView != null && itemView.getTag() instanceof ThumbViewHolder) {
            ThumbViewHolder holder = (ThumbViewHolder) itemView.getTag();
            if (holder != null) {
                holder.checkBox.setVisibility(View.VISIBLE);
                holder.clickArea.setVisibility(View.VISIBLE);
                // Only the mask is hidden; the check box and click area stay visible because the
                // adapter stays in select mode.
                holder.selectedMask.setVisibility(View.GONE);
                holder.checkBox.setChecked(false);
            }
        }
    }

    public ArrayList<GalleryMedia.MediaItem> getItems() {
        return items;
    }

    // Item data management
    public int getSelectedCount() {
        return selectedItems.size();
    }
    // Create new views (invoked by the layout manager)
    public ThumbViewHolder createItemHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R2.layout.media_folder_preview_item, parent, false);
        return new ThumbViewHolder(view);

    }

    // Replace the contents of a view (invoked by the layout manager)
    public void bindItem(final ThumbViewHolder holder, int position) {
        // Positions outside items leave the holder showing whatever it last held.
        if (position >= items.size() || position < 0)
            return;
        final GalleryMedia.MediaItem item = items.get(position);
        // The click listeners below compute the position with indexOf(holder.item) at click time
        // rather than capturing position, so removals that shift positions are still handled; an
        // item no longer present gives -1.
        holder.item = item.getMediaItem();

        // Only multi-selection cells wire the check-box area to thumbClickListener.
        if (!singleSelection) {
            holder.clickArea.setOnClickListener(thumbClickListener);
        }
        // The click area carries its checkbox, mask and item as tags, so thumbClickListener can
        // update them without the holder. The image carries its item, so a late thumbnail lookup
        // can tell whether the cell still shows it.
        holder.clickArea.setTag(R2.id.media_cbx,holder.checkBox);
        holder.clickArea.setTag(R2.id.media_mask, holder.selectedMask);
        holder.thumbImage.setTag(R2.id.media_thumb, item);

        // This tag is how selectItem, deselectItem and setSelectMode get from a view to its
        // holder.
        holder.rootView.setTag(holder);
        holder.rootView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (clickListener != null)
                    clickListener.onItemLongClick(items.indexOf(holder.item), holder.rootView);
                return true;
            }
        });
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onItemClick(items.indexOf(holder.item), holder.rootView);
            }
        });

        // 类型2为视频
        if(item.getType() == 2) {
            holder.videoMask.setVisibility(View.VISIBLE);
        } else {
            holder.videoMask.setVisibility(View.GONE);
        }

        String thumbPath = item.getThumbPath();
        String originPath = item.getOriginPath();
        // True when the type has bit 2 set and no separate thumbnail is known, meaning either path
        // is empty or both are equal. Example: type 2 with thumbPath equal to originPath resolves
        // a thumbnail once. After that, thumbLoaded makes later binds load the path that
        // loadThumbnail stored.
        boolean viewFit = ((item.getType() & 2) != 0 && isSameThumbPath(originPath,thumbPath));

        if (viewFit && !item.thumbLoaded) {
            loadThumbnail(item, holder.thumbImage);
        } else {
            // Otherwise thumbPath wins and originPath is the fallback; when both are empty, only
            // the placeholder drawable is shown.
            if (StringUtils.isEmpty(thumbPath) && StringUtils.isEmpty(originPath)) {
                // 路径属性无效，仅显示一个默认的图片框
                Glide.with(mContext).load(R2.drawable.pic_thumb_bg).into(holder.thumbImage);
            } else {
                RequestOptions options = new RequestOptions();
                Glide.with(mContext).load(!StringUtils.isEmpty(thumbPath) ? thumbPath : originPath)
                        .apply(options).into(holder.thumbImage);
            }
        }

        // Set on every bind because a recycled holder may still show the state of the item it held
        // before.
        if (!selectMode) {
            holder.checkBox.setVisibility(View.GONE);
            holder.clickArea.setVisibility(View.GONE);
        }
        else {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.clickArea.setVisibility(View.VISIBLE);
        }

        // thumbClickListener reads the item from this tag.
        holder.clickArea.setTag(R2.id.media_cbx_clickarea, item);

        // 重置check状态
        if (selectedItems.contains(item)) {
            holder.checkBox.setChecked(true);
            holder.selectedMask.setVisibility(View.VISIBLE);
        }
        else {
            holder.checkBox.setChecked(false);
            holder.selectedMask.setVisibility(View.GONE);
        }
    }

    /**
     * Examples: ("a.mp4", "") and ("a.mp4", "a.mp4") give true, while ("a.mp4", "a.jpg") gives
     * false.
     */
    boolean isSameThumbPath(String originPath, String thumbPath) {
        return (StringUtils.isEmpty(thumbPath)
                || StringUtils.isEmpty(originPath)
                || thumbPath.equals(originPath));
    }

    /**
     * Resolves a thumbnail path on an IO thread and applies it on the main thread. Origin paths of
     * a local-thumb type derive the path from the origin path, and other items are queried by id.
     * A path whose file does not exist becomes "", and item.path is then loaded instead.
     */
    void loadThumbnail(final GalleryMedia.MediaItem item, final ImageView thumbImage) {
        if (item == null) {
            Logger.e(TAG,"item is null");
            return;
        }


        Observable.just(item.id)
                .subscribeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        // The raw Observable carries item.id as an Object, hence the cast back to
                        // Long and later to String.
                        Long id = (Long) o;
                        String thumbPath;

                        if (PathUtil.isLocalThumbType(PathUtil.getPathType(item.getOriginPath()))) {
                            thumbPath = PathUtil.getLocalThumbPath(item.getOriginPath());

                        } else {
                            thumbPath = PathUtil.queryThumbPath(GalleryContext.getContext(), id);

                        }

                        if (!new File(thumbPath).exists()) {
                            thumbPath = "";
                        }
                        return thumbPath;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        String path = (String) o;
                        if (!StringUtils.isEmpty(path)) {
                            // Only a found path is stored. The image, if its cell still shows the
                            // item, falls back to item.path when none was found.
                            item.thumbPath = path;
                        }
                        // Set even when no file was found, so bindItem does not start another
                        // lookup for this item.
                        item.thumbLoaded = true;
                        if (thumbImage.getTag(R2.id.media_thumb) != item) {
                            // The cell was rebound to another item meanwhile.
                            return;
                        }
                        RequestOptions options = new RequestOptions().placeholder(
                                R2.drawable.pic_thumb_bg).centerCrop();
                        Glide.with(mContext).load(StringUtils.isEmpty(path) ? item.path
                                : path).apply(options).into(thumbImage);
                    }

                });
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(ThumbViewHolder holder, int position) {
        bindItem(holder, position);
    }

    @Override
    public ThumbViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    /**
     * Only an actual change clears selectedItems and resets the attached cells; cells bound later
     * take their state from bindItem. No selection callback is sent for this clearing.
     */
    public void setSelectMode(boolean select) {
        boolean changed = selectMode != select;
        selectMode = select;
        if (changed) {
            if (selectedItems!=null)
                selectedItems.clear();
            // The layout manager's children are only the currently attached cells.
            for (int i = 0; i< recyclerView.getLayoutManager().getChildCount(); ++i) {
                final View view = recyclerView.getLayoutManager().getChildAt(i);
                if (view != null && view.getTag() instanceof ThumbViewHolder) {
                    ThumbViewHolder holder = (ThumbViewHolder) view.getTag();
                    if (holder != null) {
                        holder.checkBox.setVisibility(select?View.VISIBLE:View.INVISIBLE);
                        holder.clickArea.setVisibility(select?View.VISIBLE:View.INVISIBLE);
                        holder.selectedMask.setVisibility(View.INVISIBLE);
                        holder.checkBox.setChecked(false);
                    }
                }
            }
        }
    }

    /**
     * Ignores maxSelection; with 20 items and a maximum of 9, all 20 become selected.
     * notifyDataSetChanged rebinds every cell so the checks refresh.
     */
    public void selectAll() {
        if (selectedItems == null) {
            selectedItems = new ArrayList<>();
        }
        selectedItems.clear();
        selectedItems.addAll(items);
        if (selectionListener!=null)
            selectionListener.onSelectAll();
        notifyDataSetChanged();
    }

    /**
     * Leaves selectMode unchanged, so the check boxes stay visible with nothing checked.
     */
    public void clearSelection() {
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (selectionListener!=null)
            selectionListener.onClearAll();
        notifyDataSetChanged();
    }

    /**
     * 删除媒体列表项
     *
     * @param mediaItems 媒体列表项
     */
    public void removeItems(List<GalleryMedia.MediaItem> mediaItems) {
        // Items are removed one at a time and each removal is notified at its current index, so
        // later indexes refer to the shortened list. Example: removing the items at 2 and 5
        // notifies 2, then 4. Items not present are skipped.
        for(GalleryMedia.MediaItem mediaItem : mediaItems) {
            int position = items.indexOf(mediaItem);
            if(position >= 0) {
                items.remove(position);
                notifyItemRemoved(position);
            }
        }
        // 同时从选中列表删除
        if (selectedItems != null) {
            // Removed items also leave the selection, without a selection callback.
            selectedItems.removeAll(mediaItems);
        }
    }

    /**
     * Callback from RecyclerView when an item view is about to be
     * recycled, clears the animation of the item view
     *
     * @param holder The ViewHolder containing the view that will be recycled
     */
    public void recycleViewHolder(final ThumbViewHolder holder) {
        // Lets the base adapter run its own recycling step before the view's animation is cleared;
        // onViewRecycled routes here.
        super.onViewRecycled(holder);

        if (null != holder.itemView) {
            // stop animation job
            holder.itemView.clearAnimation();
        }
    }

    @Override
    public void onViewRecycled(final ThumbViewHolder holder) {
        recycleViewHolder(holder);
    }

    /**
     * ===========================================================================
     * ViewHolder and listeners
     * ===========================================================================
     */

    class ThumbViewHolder extends RecyclerView.ViewHolder {
        public FoursquareRelativeLayout contentLayout;
        public GalleryMedia.MediaItem item;
        public CheckBox checkBox;
        public View rootView;
        public View clickArea;
        public ImageView thumbImage;
        public ImageView videoMask;

        public ImageView selectedMask;

        /**
         * Child views are looked up once by id and then reused across binds.
         */
        public ThumbViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            contentLayout = (FoursquareRelativeLayout) itemView.findViewById(R2.id.root_view);

            thumbImage = (ImageView) itemView.findViewById(R2.id.media_thumb);
            videoMask = (ImageView) itemView.findViewById(R2.id.video_mask);
            checkBox = (CheckBox) itemView.findViewById(R2.id.media_cbx);
            // 小框框放大范围
            clickArea = itemView.findViewById(R2.id.media_cbx_clickarea);

            selectedMask = (ImageView) itemView.findViewById(R2.id.media_mask);
        }
    }

    /**
     * Toggles the item stored in the click area's tag directly, without going through selectItem,
     * so select mode and its clearing are not touched. actionType 0 means the item was added; 1
     * means it was removed or the click was rejected at maxSelection.
     */
    View.OnClickListener thumbClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {


            GalleryMedia.MediaItem item = (GalleryMedia.MediaItem) v.getTag(R2.id.media_cbx_clickarea);

            if (item != null) {
                int actionType = -1;
                int position = items.indexOf(item);
                Logger.i(TAG,"click Image path:" + item.path);
                boolean rejectClick = false;
                if(selectedItems.contains(item)){
                    actionType = 1;
                    selectedItems.remove(item);
                }else{
                    if (selectedItems.size() < maxSelection){
                        actionType = 0;
                        selectedItems.add(item);
                    }else {
                        actionType = 1;
                        rejectClick = true;
                    }
                }
                if (selectionListener!=null) {

                    if(!rejectClick){
                        // Here onSelectAll is sent before onSelectionChanged, the reverse of the
                        // order used in selectItem.
                        if (getSelectedCount() == items.size())
                            selectionListener.onSelectAll();

                        selectionListener.onSelectionChanged(getSelectedCount(), position,actionType);
                    } else {
                        selectionListener.onSelectRejected(getSelectedCount(),position);
                    }
                }

                // A rejected click also takes this branch, so the cell is shown unchecked with its
                // mask hidden.
                if (1 == actionType) {
                    ((CheckBox) v.getTag(R2.id.media_cbx)).setChecked(false);
                    ((View) v.getTag(R2.id.media_mask)).setVisibility(View.GONE);
                } else {
                    ((CheckBox) v.getTag(R2.id.media_cbx)).setChecked(true);
                    ((View) v.getTag(R2.id.media_mask)).setVisibility(View.VISIBLE);              }
            }
        }
    };
}
