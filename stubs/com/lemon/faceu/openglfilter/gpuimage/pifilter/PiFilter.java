// Stand-in for the GL renderer's style (picture) filter: keeps the levels the app applied.
package com.lemon.faceu.openglfilter.gpuimage.pifilter;

import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;

import java.util.HashMap;
import java.util.Map;

public class PiFilter extends AdjustableFilter {
    final Map<String, Integer> strengthByKey = new HashMap<>();

    public PiFilter() {
    }

    public PiFilter(long id, int type) {
        super(id, type);
    }

    public void setStrengthFor(String key, int strength) {
        strengthByKey.put(key, strength);
    }
}
