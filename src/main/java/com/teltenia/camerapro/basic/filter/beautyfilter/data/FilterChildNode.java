package com.teltenia.camerapro.basic.filter.beautyfilter.data;

import com.lemon.faceu.common.effect.FilterEffect;

/**
 * One effect as a list row. A type 4 effect stands for a set of effects: clicking it selects the
 * set instead of applying a package.
 */
public class FilterChildNode {
    private final FilterEffect effect;

    public FilterChildNode(FilterEffect effect) {
        this.effect = effect;
    }

    public FilterEffect getEffect() {
        return effect;
    }

    public long getId() {
        return effect.getEffectId();
    }

    public Long getFilterId() {
        return effect.getEffectId();
    }

    public String getDisplayName() {
        return effect.getDisplayName();
    }

    public String getName() {
        return effect.getName();
    }

    public boolean isSelectable() {
        return effect.getType() == 4;
    }

    public boolean isBuiltIn() {
        return effect.isBuiltin;
    }

    public String getIconName() {
        return effect.iconUrl;
    }

    public String getFullscreenIconName() {
        return effect.selectedIconUrl;
    }
}
