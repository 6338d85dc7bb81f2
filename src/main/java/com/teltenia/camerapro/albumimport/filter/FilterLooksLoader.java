/*
 * Loader for one category that merges locally loaded filter effects into the category's group. It
 * stores the first effect whose params declare detail_type 4 under key 90001, passes the group and
 * that id map to the adapter, and starts downloading the group's default filter. getResultIds
 * returns null until the first delivery.
 */
package com.teltenia.camerapro.albumimport.filter;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.teltenia.camerapro.basic.filter.beautyfilter.FilterHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.adapter.BaseFilterAdapter;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyItem;
import com.teltenia.camerapro.filter.FilterDownloadTask;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FilterLooksLoader extends ResourceLoader {
    private BaseFilterAdapter filterProcessor;
    private Context context;
    private HashMap<Long, Long> resultIds;
    private FilterDownloadTask.DownloadListener2 callback;

    public FilterLooksLoader(long categoryId, BaseFilterAdapter filterProcessor, Context context,
                             FilterDownloadTask.DownloadListener2 callback) {
        super(categoryId);
        this.filterProcessor = filterProcessor;
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onResourceLoaded(FilterInfo pack, FilterGroup group) {
        List<FilterEffect> effects = FilterHelper.loadFilterEffects(AppContext.getInstance().getContext());
        //将加载的效果插入到最后一个 type 为 4 的效果之后（没有则放在末尾）
        if (group != null) {
            List<FilterEffect> tmp = new ArrayList<>();
            List<FilterEffect> categroupGroups = group.effects;
            // Example: types [4, 1, 4, 2] give index 2, so the list becomes the first three
            // effects, then the loaded ones, then the type-2 effect. With no type 4 the loaded
            // effects go last, and an empty group yields only the loaded effects.
            int index = categroupGroups.size() - 1;
            for (int i = 0; i < categroupGroups.size(); i++) {
                if (categroupGroups.get(i).type == 4) {
                    index = i;
                }
            }
            for (int i = 0; i <= index; i++) {
                tmp.add(categroupGroups.get(i));
            }
            tmp.addAll(effects);
            for (int i = index + 1; i < categroupGroups.size(); i++) {
                tmp.add(categroupGroups.get(i));
            }
            group.setEffects(tmp);
        } else {
            return;
        }
        // Stays 0 when no effect declares detail_type 4; params that fail to parse count as type
        // 0.
        long defaultEffectId = 0;
        // A new map is made on every delivery, so getResultIds returns the latest one.
        resultIds = new HashMap<>(1);
        for (FilterEffect effect : group.getEffects()) {
            String s = effect.getParams();
            int filterType = 0;
            try {
                JSONObject jsonObject = new JSONObject(s);
                filterType = jsonObject.optInt("detail_type");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (4 == filterType) {
                defaultEffectId = effect.getId();
                break;
            }
        }
        resultIds.put(90001L, defaultEffectId);
        // The first map passed is empty; the id map carries only key 90001.
        filterProcessor.setFilterContent(pack.getPrefix(), categoryId, group, new HashMap<Long, Long>(), resultIds);

        List<BeautyItem> items = BeautyDataHelper.loadItems(context, pack.getGroups(), categoryId);
        filterProcessor.setData(items);

        // Starts a download for every effect whose id equals the group's default effect id.
        for (FilterEffect e : group.getEffects()) {
            if (e.getId() == group.defaultFilterId) {
                // Progress and completion go to the callback given in the constructor.
                new FilterDownloadTask(e, group, e.getId(), callback).start();
            }
        }
    }

    public HashMap<Long, Long> getResultIds() {
        return resultIds;
    }
}
