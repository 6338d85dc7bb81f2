/*
 * Handles clicks on filter items, and selectItem splits on the group id. Group 1 always returns
 * true: item 90001 replays the effect recorded under 90001, and the loading indicator depends on
 * whether the node has children. Other groups return true only when the item's view is already
 * selected. Otherwise they switch the selection, report an effect themselves and return false, so
 * onClick moves straight to the state handling. applyToCamera passes -1 as the parent id and
 * clears the adapter's selection.
 */
package com.teltenia.camerapro.basic.filter.beautyfilter.click;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterNode;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterItemHolder;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.BaseFilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyItem;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.FilterChildNode;

import java.util.Iterator;
import java.util.List;

/**
 * Beauty Filter Click Listener
 */

public class FilterClickListener extends BaseFilterClickListener {
    public FilterClickListener(FilterItemHolder itemView, int position, FilterChildNode child,
                               FilterNode node, BaseFilterAdapter adapter, long pid, BaseFilterAdapter.FilterListener listener) {
        super(itemView, position, child, node, adapter, pid, listener);
    }

    @Override
    boolean selectItem(FilterNode node) {
        BeautyItem item;
        boolean hasSelectionChanged = true;
        item = (BeautyItem) node;
        if (groupId == 1L) {
            // For item 90001 the effect is looked up among the item's children first, then in the
            // effect manager. The listener gets a null material.
            if (itemId == 90001L) {
                adapter.getSelectedIds().put(groupId, itemId);
                item.setSelected(true);
                adapter.notifyDataSetChanged();
                Long customId = adapter.getParentIds().get(90001L);
                if (customId != null) {
                    FilterEffect effect = findChildItem(item, customId.longValue());
                    if (effect == null) {
                        effect = AppContext.getInstance().getEffectManager().getEffect(customId);
                    }
                    if (effect != null) {
                        callback.onEffectSelected(position, groupId, null, effect, customId.longValue());
                    }
                }
            }
            // A node with children has its selection removed, with the listener told if anything
            // was removed, and loading is hidden. A leaf node shows loading.
            if (node.getItemCount() > 0) {
                boolean isRemoved = adapter.removeSelected(node);
                if (isRemoved) {
                    callback.onPositionUnselected(position);
                }
                callback.setLoadingVisible(false);
            } else {
                callback.setLoadingVisible(true);
            }
            adapter.updateSelection(node);
        } else {
            // When a child is recorded for this item, onEffectLoaded is called even if
            // findChildItem finds nothing, in which case null is reported.
            Long selectItemId = adapter.getParentIds().get(itemId);
            if (selectItemId != null) {
                FilterEffect temp = findChildItem(item, selectItemId.longValue());
                callback.onEffectLoaded(groupId, temp);
            }
            // An already-selected view only updates the selection, and true is returned so onClick
            // carries on.
            if (filterView.isSelected()) {
                adapter.updateSelection(node);
                adapter.setSelectedChild(itemId);
            } else {
                boolean hasChildren = node.getItemCount() > 0;
                // Switching to a different item that has children clears the old selection before
                // marking this one.
                if (adapter.getSelectedChild() != itemId && hasChildren) {
                    callback.setLoadingVisible(false);
                    item.setSelected(true);
                    adapter.resetSelection();
                    adapter.updateSelection(node);
                    adapter.setSelectedChild(itemId);
                }
                callback.setLoadingVisible(false);
                Object data = filterView.getTag(R.id.filter_data_key);
                if (data != null) {
                    FilterMaterial target = (FilterMaterial) data;
                    if (filterData.isSelectable()) {
                        onItemSelected(itemId);
                        Long storedChildId = adapter.getParentIds().get(Long.valueOf(itemId));
                        // Falls back to the first child, fetched again from the filter manager.
                        // For example, a recorded id 5 that is not among the children leads to the
                        // first child being used.
                        FilterEffect effect = storedChildId != null ? findChildItem(item, storedChildId.longValue()) : null;
                        if (effect == null) {
                            List<FilterEffect> list = item.getChildren();
                            if (list != null && list.size() > 0) {
                                effect = AppContext.getInstance().getFilterManager().getEffect(list.get(0).getId());
                            }
                        }
                        if (effect != null) {
                            callback.onEffectSelected(position, groupId, target, effect, itemId);
                        }
                    } else {
                        adapter.onPositionClick(position);
                    }
                }
                // Returning false skips onClick's selected-child step and sends the click straight
                // to the state handling.
                hasSelectionChanged = false;
            }
        }
        return hasSelectionChanged;
    }

    /**
     * Finds the child effect of the item with the given id, or null if there is none.
     */
    private FilterEffect findChildItem(BeautyItem parentItem, long itemId) {
        // Linear scan that returns the first child with a matching id. Null children or no match
        // give null.
        FilterEffect temp = null;
        if (parentItem.getChildren() != null) {
            Iterator iterator = parentItem.getChildren().iterator();
            do {
                if (!iterator.hasNext()) {
                    break;
                }
                FilterEffect item = (FilterEffect) iterator.next();
                if (item.getId() == itemId) {
                    temp = item;
                    break;
                }
            } while (true);
        }
        return temp;
    }

    @Override
    void applyToCamera(FilterMaterial material) {
        // -1 is sent as the parent id. The adapter's selection is reset after the listener is
        // told.
        callback.onEffectSelected(position, groupId, material, filterData.getEffect(), -1L);
        adapter.resetSelection();
    }
}
