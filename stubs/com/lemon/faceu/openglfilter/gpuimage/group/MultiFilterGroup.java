// Stand-in for the GL renderer's chain with fixed slots.
package com.lemon.faceu.openglfilter.gpuimage.group;

import android.util.SparseArray;

import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterGroup;

public class MultiFilterGroup extends GpuFilterGroup {
    private final SparseArray<GpuFilter> slots = new SparseArray<>();

    public GpuFilter getFilter(int slot) {
        return slots.get(slot);
    }

    /**
     * The slot's filter replaces the one it held, in the chain too.
     */
    public void setFilter(int slot, GpuFilter filter) {
        GpuFilter old = slots.get(slot);
        if (old != null) {
            filters.remove(old);
        }
        slots.put(slot, filter);
        if (filter != null) {
            filters.add(filter);
        }
    }
}
