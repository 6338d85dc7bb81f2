/*
 * Handles clicks on effect items. selectItem records this child as the chosen one under its parent
 * BeautyItem's id, shows loading and always returns true, so onClick always takes the
 * selection-changed path.
 */
package com.teltenia.camerapro.basic.filter.beautyfilter.click;

import com.lemon.faceu.common.effect.FilterNode;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterItemHolder;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.BaseFilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyItem;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.FilterChildNode;

/**
 * Effect Click Listener
 */
public class EffectClickListener extends BaseFilterClickListener {
    public EffectClickListener(FilterItemHolder itemView, int position, FilterChildNode child,
                               FilterNode node, BaseFilterAdapter adapter, long pid, BaseFilterAdapter.FilterListener listener) {
        super(itemView, position, child, node, adapter, pid, listener);
    }

    @Override
    boolean selectItem(FilterNode node) {
        BeautyItem item = (BeautyItem) node;
        // Keyed by the parent item's id, with this child's id as the value; a later click on the
        // same parent overwrites it.
        adapter.getParentIds().put(item.getId(), itemId);
        callback.setLoadingVisible(true);
        return true;
    }

    @Override
    void applyToCamera(FilterMaterial material) {
        // The group's selected id is set to 90001 rather than this item's id before the listener
        // is told.
        adapter.getSelectedIds().put(groupId, 90001L);
        BeautyItem item = (BeautyItem) this.item;
        // Passes the parent BeautyItem's id, so the listener knows which parent the effect belongs
        // to.
        callback.onEffectSelected(position, groupId, material, filterData.getEffect(), item.getId().longValue());
        adapter.refreshNode(this.item);
    }
}
