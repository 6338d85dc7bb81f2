package com.lemon.faceu.common.filter;

import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.http.HttpScene;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The effect catalogue: the resource prefix that packages and icons are fetched under, the groups
 * and the extra (special) effect ids.
 */
public class FilterInfo {
    public String prefix = "";
    List<FilterGroup> groups = new ArrayList<>();
    List<Long> extraIds = new ArrayList<>();

    public String getPrefix() {
        return prefix;
    }

    public List<FilterGroup> getGroups() {
        return groups;
    }

    public List<Long> getExtraIds() {
        return extraIds;
    }

    /**
     * The same catalogue with only the groups whose ids are given, in that order.
     */
    public FilterInfo subset(long[] ids) {
        FilterInfo info = new FilterInfo();
        info.prefix = prefix;
        info.extraIds = extraIds;
        for (long id : ids) {
            for (FilterGroup group : groups) {
                if (group.groupId == id) {
                    info.groups.add(group);
                }
            }
        }
        return info;
    }

    /**
     * All effects of the catalogue's groups.
     */
    public List<FilterEffect> getEffectData() {
        List<FilterEffect> effects = new ArrayList<>();
        for (FilterGroup group : groups) {
            effects.addAll(group.getEffects());
        }
        return effects;
    }

    /**
     * A relative prefix ("/res/filter/") is put behind the server address.
     */
    public static FilterInfo fromJson(JSONObject json) {
        FilterInfo info = new FilterInfo();
        String prefix = json.optString("prefix");
        info.prefix = prefix.startsWith("/") ? HttpScene.getServerUrl() + prefix : prefix;
        JSONArray groups = json.optJSONArray("groups");
        for (int i = 0; groups != null && i < groups.length(); i++) {
            info.groups.add(FilterGroup.fromJson(groups.optJSONObject(i)));
        }
        JSONArray extras = json.optJSONArray("extra_ids");
        for (int i = 0; extras != null && i < extras.length(); i++) {
            info.extraIds.add(extras.optLong(i));
        }
        return info;
    }
}
