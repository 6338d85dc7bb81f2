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

    public void setFilter(int slot, GpuFilter filter) {
        slots.put(slot, filter);
    }
}
