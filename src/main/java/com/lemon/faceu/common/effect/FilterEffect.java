package com.lemon.faceu.common.effect;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One effect of the catalogue (a filter, beauty item, makeup or style) with its download status:
 * 0 new, 1 downloading, 2 not downloaded (or failed), 3 ready, 4 outdated.
 */
public class FilterEffect {
    public long id;
    public Long resourceId = 0L;
    public int type;
    public String displayName = "";
    public String fileName = "";
    public String iconUrl = "";
    public String selectedIconUrl = "";
    public boolean isBuiltin;
    public boolean isFaceShape;
    public int defaultValue;
    public int version;
    public int status;
    public String params = "";

    public long getEffectId() {
        return id;
    }

    public long getId() {
        return id;
    }

    public long getFilterId() {
        return id;
    }

    public void setEffectId(long id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public int getState() {
        return status;
    }

    public int getDownloadStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    /**
     * The effect's params JSON (detail_type and the renderer's values).
     */
    public String getParams() {
        return params;
    }

    public String getJson() {
        return params;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("id", id).put("resource_id", resourceId).put("type", type)
                .put("name", displayName).put("file_name", fileName).put("icon", iconUrl)
                .put("sel_icon", selectedIconUrl).put("builtin", isBuiltin).put("face_shape", isFaceShape)
                .put("default_value", defaultValue).put("version", version).put("status", status)
                .put("params", params);
    }

    public static FilterEffect fromJson(JSONObject json) {
        FilterEffect effect = new FilterEffect();
        effect.id = json.optLong("id");
        effect.resourceId = json.optLong("resource_id", effect.id);
        effect.type = json.optInt("type");
        effect.displayName = json.optString("name");
        effect.fileName = json.optString("file_name");
        effect.iconUrl = json.optString("icon");
        effect.selectedIconUrl = json.optString("sel_icon");
        effect.isBuiltin = json.optBoolean("builtin");
        effect.isFaceShape = json.optBoolean("face_shape");
        effect.defaultValue = json.optInt("default_value");
        effect.version = json.optInt("version");
        effect.status = json.optInt("status");
        Object params = json.opt("params");
        effect.params = params == null ? "" : params.toString();
        return effect;
    }
}
