// Stand-in for the GL renderer's adjustable (beauty level) filter: keeps the levels the app applied.
package com.lemon.faceu.openglfilter.gpuimage.filters;

import com.lemon.faceu.openglfilter.gpuimage.base.FilterItem;

public class AdjustableFilter extends FilterItem {
    public int mType;
    protected long id;
    protected int filterType;
    protected int strength;
    protected String key;
    protected int category;

    public AdjustableFilter() {
    }

    public AdjustableFilter(long id, int type) {
        this.id = id;
        this.filterType = type;
    }

    public String getId() {
        return String.valueOf(id);
    }

    public int getType() {
        return filterType;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public int getStrength() {
        return strength;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setCategory(int category) {
        this.category = category;
    }
}
