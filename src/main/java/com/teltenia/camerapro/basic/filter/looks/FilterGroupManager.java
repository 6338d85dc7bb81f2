/*
 * Process-wide singleton that holds the selected filter group id and a separate filter-mode
 * number. The group id is read from preferences when the instance is built, defaulting to 3. Each
 * select writes it back, so the choice outlives the process, while filter mode lives only in
 * memory. The pony group counts as active only when the id is 10 and StyleManager also reports its
 * delay as valid.
 */
package com.teltenia.camerapro.basic.filter.looks;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.effect2.StyleManager;

public class FilterGroupManager implements FilterGroupSwitch {
    private static volatile FilterGroupManager instance;

    private int filterMode = 0;

    private FilterGroupManager() {
        groupId = AppContext.getInstance().getPreferences().getInt(PREF_GROUP_ID, 3);
    }

    /**
     * Double-checked locking. The volatile field makes the fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static FilterGroupManager getInstance() {
        if (instance == null) {
            synchronized(FilterGroupManager.class) {
                if (instance == null) {
                    instance = new FilterGroupManager();
                }
            }
        }

        return instance;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    /**
     * Only the value 1 counts as on, so any other number, including the 0 the looks panel sets,
     * reads as off.
     */
    public boolean isFilterModeOn() {
        return this.filterMode == 1;
    }

    private static final String PREF_GROUP_ID = "user_filter_group_id";

    private int groupId;
    private int getGroupId() {
        return groupId;
    }

    @Override
    public void selectNormalGroup() {
        groupId = 3;
        saveGroupId();
    }

    @Override
    public void selectPonyGroup() {
        groupId = 10;
        saveGroupId();
    }

    private void saveGroupId() {
        AppContext.getInstance().getPreferences().setInt(PREF_GROUP_ID, groupId);
    }

    @Override
    public boolean isPonyGroupActive() {
        // Both conditions must hold. With the id at 10 and an invalid delay, this returns false.
        boolean id = getGroupId() == 10;
        boolean effect = StyleManager.getInstance().isDelayValid();
        return id && effect;
    }
}
