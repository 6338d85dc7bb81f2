package com.lemon.faceu.common.effect;

import java.util.List;

/**
 * A row of an expandable effect list: an item with the effects shown under it when it is open.
 */
public abstract class FilterNode {
    public abstract List<FilterEffect> getChildren();

    public int getItemCount() {
        return getChildren() == null ? 0 : getChildren().size();
    }
}
