package com.teltenia.camerapro.basic.filter.beautyfilter.data;

import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterNode;

import java.util.ArrayList;
import java.util.List;

/**
 * An item of the beauty/makeup lists: its effect and, for a makeup kind, the effects to choose
 * from under it.
 */
public class BeautyItem extends FilterNode {
    private final FilterEffect effect;
    private final List<FilterEffect> children;
    private boolean selected;

    public BeautyItem(FilterEffect effect, List<FilterEffect> children) {
        this.effect = effect;
        this.children = children == null ? new ArrayList<FilterEffect>() : children;
    }

    public FilterEffect getEffect() {
        return effect;
    }

    public Long getId() {
        return effect.getEffectId();
    }

    public Long getFilterId() {
        return effect.getEffectId();
    }

    public long getItemId() {
        return effect.getEffectId();
    }

    public String getDisplayName() {
        return effect.getDisplayName();
    }

    public boolean isBuiltIn() {
        return effect.isBuiltin;
    }

    public String getIconName() {
        return effect.iconUrl;
    }

    /**
     * The light icon drawn over the full-screen preview.
     */
    public String getFullscreenIconName() {
        return effect.selectedIconUrl;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public List<FilterEffect> getChildren() {
        return children;
    }

    public List<FilterEffect> getEffectList() {
        return children;
    }
}
