package com.lemon.faceu.common.upgrade;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One upgrade offer from the config server's "upgrade" block: the new version, the popup's title
 * and text, where the APK is and its md5, and whether the upgrade is forced.
 */
public class UpgradeInfo {
    public String version = "";
    public String title = "";
    public String content = "";
    public String md5 = "";
    public String downloadUrl = "";
    public boolean forceUpdate = false;

    /**
     * Fills the fields from the block's JSON text; text that is not JSON leaves them empty.
     */
    public void parse(String json) {
        try {
            JSONObject data = new JSONObject(json);
            version = data.optString("version");
            title = data.optString("title");
            content = data.optString("content");
            md5 = data.optString("md5");
            downloadUrl = data.optString("download_url");
            forceUpdate = data.optInt("force_update", 0) == 1;
        } catch (JSONException | NullPointerException e) {
            version = "";
        }
    }
}
