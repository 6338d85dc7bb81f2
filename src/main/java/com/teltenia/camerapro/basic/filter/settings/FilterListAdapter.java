/*
 * RecyclerView adapter that puts a list of StyleItem entries in front of the rows FilterAdapter
 * already supplies. Positions below the header count bind from filterItems with view type 1. Later
 * positions are shifted down by that count and bound by the base adapter. Selection is kept per
 * group in the inherited selectedMap. Tapping a header item records its id under currentGroupId,
 * notifies the item listener and rebinds every row so the highlight moves.
 */
package com.teltenia.camerapro.basic.filter.settings;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import com.lemon.faceu.common.util.DisplayUtil;
import com.teltenia.camerapro.basic.filter.BaseFilterFragment2;
import com.teltenia.camerapro.basic.filter.FilterAdapter;
import com.teltenia.camerapro.basic.filter.StyleItem;

import java.util.List;

public class FilterListAdapter extends FilterAdapter {
    private List<StyleItem> filterItems;
    /**
     * A separate reference to the same listener, used for header taps; the base class keeps its
     * own copy.
     */
    private BaseFilterFragment2.ItemListener listener2;
    public FilterListAdapter(Context context,
                             BaseFilterFragment2.ItemListener itemListener,
                             List<StyleItem> filterItems) {

        super(context, itemListener);
        this.filterItems = filterItems;
        listener2 = itemListener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        int itemViewType = getItemViewType(position);
        // Type 1 is a header row, as decided by getItemViewType.
        if (itemViewType == 1) {

            final StyleItem item = filterItems.get(position);
            long itemId = item.getId();

            FilterAdapter.FilterViewHolder vh = (FilterAdapter.FilterViewHolder) holder;

            vh.nameView.setText(item.getName());

            int fullIcon = item.getFullIconRes();
            // With styleType 0 and a non-zero full icon, the full icon is used as the normal
            // image; otherwise the regular icon is used. The selected icon is the same either way.
            if (styleType == 0 && fullIcon != 0)
                vh.iconView.setResIds(fullIcon, item.getSelIconRes());
            else
                vh.iconView.setResIds(item.getIconRes(), item.getSelIconRes());

            // The null check avoids unboxing a missing entry for this group. Binding a match also
            // records selectedPosition as a side effect.
            if (isSelectionActive() && selectedMap.get(currentGroupId) != null && selectedMap.get(currentGroupId) == itemId) {
                selectedPosition = position;

                vh.iconView.setSelected(true);
                vh.contentLayout.setSelected(true);
            } else {
                vh.iconView.setSelected(false);
                vh.contentLayout.setSelected(false);
            }

            vh.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures the bind-time position, which is a header index because only header
                    // rows reach this branch.
                    onSelectBuiltin(position);
                }
            });
        } else {
            // Base rows use their own index. With 3 header items, adapter position 5 binds base
            // row 2.
            super.onBindViewHolder(holder, position - (filterItems != null ? filterItems.size() : 0));

            FilterAdapter.FilterViewHolder vh = (FilterAdapter.FilterViewHolder) holder;

            // Only the last row gets a 10dp right margin. Other rows reset it to 0 because
            // recycled views would otherwise keep the margin from a previous last-row bind.
            if (position + 1 == getItemCount()) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vh.getContentLayout().getLayoutParams();
                layoutParams.rightMargin = DisplayUtil.dpToPx(10.0F);
                vh.getContentLayout().setLayoutParams(layoutParams);
            }
            else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) vh.getContentLayout().getLayoutParams();
                layoutParams.rightMargin = 0;
                vh.getContentLayout().setLayoutParams(layoutParams);
            }
        }
    }

    @Override
    public void onSelectBuiltin(int position) {
        // Stores the id for the current group before notifying, so the rebind below already sees
        // the new selection.
        StyleItem item = filterItems.get(position);
        selectedMap.put(currentGroupId, item.getId());
        listener2.onItemSelected(item.getId(), position);
        notifyDataSetChanged();
    }

    @Override
    protected int findSpecialPosition(long id) {
        // Linear search over the header items. The first match wins on duplicate ids, and -1 is
        // returned when there is no match or no list.
        if (filterItems != null) {
            int size = filterItems.size();

            for (int index = 0; index < size; index++) {
                if (filterItems.get(index).getId() == id) {
                    return index;
                }
            }
        }

        return -1;
    }

    @Override
    public int getItemViewType(int position) {
        // With no header items, or past the header range, the base view type applies.
        if (filterItems == null || filterItems.size() == 0 || position >= getHeaderCount()) {
            return super.getItemViewType(position);
        } else
            return 1;
    }

    @Override
    public int getItemCount() {
        // Total rows are the base count plus the header count, for example 10 plus 3 gives 13.
        return super.getItemCount() + getHeaderCount();
    }

    @Override
    public int mapPosition(int position) {
        // Turns a base-list index into an adapter position by adding the header count.
        return (filterItems != null ? filterItems.size() : 0) + position;
    }

    @Override
    public int getHeaderCount() {
        return (filterItems != null ? filterItems.size() : 0);
    }

    public List<StyleItem> getFilterItems() {
        return filterItems;
    }
}
