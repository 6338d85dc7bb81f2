/*
 * Reports the effect currently chosen in the secondary panel and then refreshes the stored
 * download states of the list's effects. The listener is first cleared with a null effect, then
 * possibly called again with the chosen effect. After that, a posted task fills in any missing
 * states from the filter manager and redraws the list.
 */
package com.teltenia.camerapro.basic.filter.beautyfilter.adapter;

import android.content.Context;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.teltenia.camerapro.basic.filter.beautyfilter.data.BeautyDataHelper;

import java.util.Map;

/**
 * Adapter for the secondary filter list
 */

public class SecondaryFilterAdapter extends BaseFilterAdapter {

    public SecondaryFilterAdapter(Context context, FilterListener listener) {
        super(context, listener);
    }

    @Override
    public void loadFilterPack(FilterGroup response) {
        // The listener always gets a null effect first, so it may receive two calls in a row:
        // null, then the real effect.
        listener.onEffectLoaded(panelType, null);
        // Only runs when a child is selected (id above 0) and a parent id is recorded for it;
        // otherwise the null report stands.
        if (getSelectedChild() > 0 && getParentIds().get(getSelectedChild()) != null) {
            long child_id = getParentIds().get(getSelectedChild());
            FilterEffect effect = AppContext.getInstance().getFilterManager().getEffect(child_id);
            if (effect != null) {
                // Levels are keyed by effect type. When the map is null, the effect is reported
                // without the default check.
                Map<Integer, Integer> data = BeautyDataHelper.getBeautyLevels();
                if (data != null) {
                    Integer value = data.get(effect.type);
                    // An effect still at its default value is reported as no effect
                    if (value != null && value.intValue() == effect.defaultValue) {
                        listener.onEffectLoaded(panelType, null);
                    } else {
                        listener.onEffectLoaded(panelType, effect);
                    }
                } else {
                    listener.onEffectLoaded(panelType, effect);
                }
            }
        }
        // Posted to the handler, so the states are filled in and the list is redrawn only after
        // this call has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (FilterEffect effect : effects) {
                    FilterEffect target = AppContext.getInstance().getFilterManager().getEffect(effect.getId());
                    // Only adds missing keys; a state already in the map, such as 1 set when a
                    // click starts a download, is not overwritten here.
                    if (target != null && !effectStates.containsKey(target.getId())) {
                        effectStates.put(target.getId(), target.getState());
                    }
                }
                notifyDataSetChanged();
            }
        });
    }
}
