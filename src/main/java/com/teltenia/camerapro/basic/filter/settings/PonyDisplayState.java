/*
 * Lazily created singleton that decides whether pony content is shown and counts how often its tip
 * has appeared. Filter mode is copied from FilterGroupManager when the instance is built.
 * Selection follows the names passed to setFilterName. The tip count is loaded from preferences
 * and saved back on each increment.
 */
package com.teltenia.camerapro.basic.filter.settings;

import android.text.TextUtils;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.basic.filter.looks.FilterGroupManager;

public class PonyDisplayState {
    private PonyDisplayState() {
        ponyEnabled = FilterGroupManager.getInstance().isFilterModeOn();
        ponyDisplayCount = AppContext.getInstance().getPreferences().getInt("sys_display_pony_count", 0);
    }

    static class InstanceHolder {
        /**
         * Holder idiom: the instance is built on the first getInstance call, and class
         * initialization runs only once.
         */
        private static PonyDisplayState instance = new PonyDisplayState();
    }

    public static PonyDisplayState getInstance() {
        return InstanceHolder.instance;
    }

    boolean ponyEnabled = false;

    // an empty name keeps the previous selection state
    boolean ponyFilterSelected = false;
    public void setFilterName(String name) {
        if (!TextUtils.isEmpty(name)) {
            // Any non-empty name without "pony" clears the selection.
            ponyFilterSelected = name.contains("pony");
        }
    }

    public boolean shouldShowPony() {
        return ponyEnabled && ponyFilterSelected;
    }

    int ponyDisplayCount;
    public boolean canShowPonyTip() {
        // The tip may show while the count is 0, 1 or 2, and stops after the third increment.
        return ponyDisplayCount < 3;
    }
    public void incrementPonyDisplayCount() {
        // Pre-increments, so the stored value is the new count.
        AppContext.getInstance().getPreferences().setInt("sys_display_pony_count", ++ponyDisplayCount);
    }
}
