/*
 * Holds two BaseFilterAdapter instances, a FilterAdapter and a SecondaryFilterAdapter, built with
 * the same context and listener, and hands them out as the primary and secondary list adapters.
 * Most calls take a group id and go to the primary adapter when it is 1 and to the secondary one
 * otherwise. updateItemState tests for 2 instead, so any other group id reaches the primary
 * adapter there but the secondary adapter everywhere else. selectPosition is the only call
 * forwarded to both adapters.
 */
package com.teltenia.camerapro.basic.filter.beautyfilter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.effect.FilterNode;
import com.teltenia.camerapro.basic.filter.FilterReadyCheck;

import java.util.HashMap;
import java.util.List;

public class DualFilterAdapter implements FilterAdapterProvider{
    private BaseFilterAdapter primaryAdapter;
    private BaseFilterAdapter secondaryAdapter;

    public DualFilterAdapter(Context context, BaseFilterAdapter.FilterListener listener) {
        primaryAdapter = new FilterAdapter(context, listener);
        secondaryAdapter = new SecondaryFilterAdapter(context, listener);
    }

    @Override
    public RecyclerView.Adapter getPrimaryAdapter() {
        return primaryAdapter;
    }

    @Override
    public RecyclerView.Adapter getSecondaryAdapter() {
        return secondaryAdapter;
    }

    /**
     * Both adapters get the same position as their display mode, so the two lists always switch
     * modes together.
     */
    public void selectPosition(int position) {
        primaryAdapter.setDisplayMode(position);
        secondaryAdapter.setDisplayMode(position);
    }

    public void updateItem(long groupId, int itemId) {
        if (groupId == 1L) {
            primaryAdapter.setSelectedChild(itemId);
        } else {
            secondaryAdapter.setSelectedChild(itemId);
        }
    }

    /**
     * Only the secondary adapter receives the filter checker; the primary adapter never gets one
     * through this class.
     */
    public void setEffectListener(FilterReadyCheck filterChecker) {
        secondaryAdapter.setFilterOptions(filterChecker);
    }

    public void notifyAdapter(long groupId) {
        if (groupId == 1L) {
            primaryAdapter.notifyDataSetChanged();
        } else {
            secondaryAdapter.notifyDataSetChanged();
        }
    }

    public void setItems(long groupId, List<? extends FilterNode> items) {
        if (groupId == 1L) {
            primaryAdapter.setData(items);
        } else {
            secondaryAdapter.setData(items);
        }
    }

    /**
     * Group 2 goes to the secondary adapter and every other id, including 1, goes to the primary
     * one.
     */
    public void updateItemState(long groupId, FilterEffect effect, boolean toOriginalVal) {
        if (groupId == 2L) {
            secondaryAdapter.setEffectState(effect, toOriginalVal);
        } else {
            primaryAdapter.setEffectState(effect, toOriginalVal);
        }
    }

    /**
     * Always targets the primary adapter, whatever group the id belongs to.
     */
    public void prepareItem(long id) {
        primaryAdapter.selectFilter(id);
    }

    /**
     * primaryPanelListId both picks the adapter (1 means primary) and is passed on unchanged to
     * setFilterContent.
     */
    public void loadItemData(String prefix,
                             long primaryPanelListId,
                             FilterGroup response,
                             HashMap<Long, Long> beautyItemSelectedChildMap,
                             HashMap<Long, Long> panelListItemIdMap) {
        if (primaryPanelListId == 1L) {
            primaryAdapter.setFilterContent(prefix, primaryPanelListId, response, beautyItemSelectedChildMap, panelListItemIdMap);
        } else {
            secondaryAdapter.setFilterContent(prefix, primaryPanelListId, response, beautyItemSelectedChildMap, panelListItemIdMap);
        }
    }
}
