package com.lemon.faceu.common.effect;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of the catalogue: 10 style, 3 filter, 1 beauty, 2 makeup.
 */
public class FilterGroup {
    public long groupId;
    public String name = "";
    public int panelType;
    public int lowPhoneTip;
    public long defaultFilterId;
    public List<FilterEffect> effects = new ArrayList<>();

    public FilterGroup() {
    }

    public FilterGroup(FilterGroup other) {
        groupId = other.groupId;
        name = other.name;
        panelType = other.panelType;
        lowPhoneTip = other.lowPhoneTip;
        defaultFilterId = other.defaultFilterId;
        effects = other.effects == null ? null : new ArrayList<>(other.effects);
    }

    public long getGroupId() {
        return groupId;
    }

    public Long getType() {
        return (long) panelType;
    }

    public long getDefaultFilterId() {
        return defaultFilterId;
    }

    public List<FilterEffect> getEffects() {
        return effects;
    }

    public List<FilterEffect> getGroups() {
        return effects;
    }

    public void setEffects(List<FilterEffect> effects) {
        this.effects = effects;
    }

    /**
     * The ids of the group's effects.
     */
    public List<Long> getItems() {
        List<Long> ids = new ArrayList<>();
        for (FilterEffect effect : effects) {
            ids.add(effect.id);
        }
        return ids;
    }

    public static FilterGroup fromJson(JSONObject json) {
        FilterGroup group = new FilterGroup();
        group.groupId = json.optLong("id");
        group.name = json.optString("name");
        group.panelType = json.optInt("panel_type");
        group.lowPhoneTip = json.optInt("low_phone_tip");
        group.defaultFilterId = json.optLong("default_id");
        JSONArray effects = json.optJSONArray("effects");
        for (int i = 0; effects != null && i < effects.length(); i++) {
            group.effects.add(FilterEffect.fromJson(effects.optJSONObject(i)));
        }
        return group;
    }
}
