/*
 * Loader for one category. Once the FilterInfo arrives, it builds the beauty items for the
 * category and hands the group, the items and a map of extra effect ids to the adapter.
 */
package com.teltenia.camerapro.albumimport.filter;

import android.content.Context;

import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.BaseFilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyItem;
import com.teltenia.camerapro.effect2.DeviceUtils;

import java.util.HashMap;
import java.util.List;

public class EffectIdsLoader extends ResourceLoader {
    private HashMap<Long, Long> effectIds = new HashMap<>();
    private BaseFilterAdapter filterProcessor;
    private Context context;


    public EffectIdsLoader(long categoryId, BaseFilterAdapter filterProcessor, Context context) {
        super(categoryId);
        this.filterProcessor = filterProcessor;
        this.context = context;
    }

    @Override
    protected void onResourceLoaded(FilterInfo pack, FilterGroup filterGroup) {
        // When no group matches the category, the adapter is left untouched.
        if (filterGroup == null) {
            return;
        }
        List<BeautyItem> items = BeautyDataHelper.loadItems(context, pack.getGroups(), categoryId);
        fillEffectIds();
        filterProcessor.setFilterContent(pack.getPrefix(), categoryId, filterGroup, new HashMap<Long, Long>(), effectIds);
        filterProcessor.setData(items);

    }

    private long getBeautyId(int beautyType){
        return BeautyDataHelper.getDefaultValues().get(beautyType);
    }

    /**
     * Filled only when DeviceUtils reports extra filters. Keys 201, 203, 202 and 204 take the
     * default beauty ids of types 6, 7, 9 and 8, and key 90001 takes the list's fifth entry, so
     * such a list needs five or more entries.
     */
    public void fillEffectIds() {
        List effectIds2 = new DeviceUtils().getExtraFilters();
        if (effectIds2 != null && effectIds2.size() > 0) {
            effectIds.put(201L, getBeautyId(6));
            effectIds.put(203L, getBeautyId(7));
            effectIds.put(202L, getBeautyId(9));
            effectIds.put(204L, getBeautyId(8));
            ((HashMap) effectIds).put(90001L, effectIds2.get(4));
        }
    }

}
