package com.teltenia.camerapro.effect2;

import com.lemon.faceu.common.constants.UrlConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterGroup;
import com.lemon.faceu.common.filter.FilterInfo;
import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.common.storage.ConfigStorage;
import com.lemon.faceu.sdk.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's catalogue of filter groups and effects: asks the server's catalogue, caches the answer
 * in the config store, puts its effects into the effect store and keeps the user's selected ids.
 */
public class DeviceUtils {
    static final String KEY_CATALOGUE = "filter_catalogue";
    static final String KEY_SELECTED = "filter_selected_ids";
    static final String KEY_DEFAULTS = "filter_default_ids";

    private static boolean multiCameraMode;

    private FaceDataCenter.FaceDataListener listener;

    /**
     * Inside the camera screen the panels share one selection per group.
     */
    public static void setMultiCameraMode(boolean on) {
        multiCameraMode = on;
    }

    public static boolean isSelectionShared() {
        return multiCameraMode;
    }

    public static boolean isMultiSelectEnabled() {
        return multiCameraMode;
    }

    public static boolean isSupported() {
        return multiCameraMode;
    }

    ConfigStorage store() {
        return AppContext.getInstance().getPreferences();
    }

    public void setListener(FaceDataCenter.FaceDataListener listener) {
        this.listener = listener;
    }

    /**
     * The catalogue of the last answer, or null before one came.
     */
    public FilterInfo getCachedFilterInfo() {
        String cached = store().getString(KEY_CATALOGUE);
        if (cached == null || cached.isEmpty()) {
            return null;
        }
        try {
            return FilterInfo.fromJson(new JSONObject(cached));
        } catch (JSONException e) {
            Logger.e("DeviceUtils", "bad cached catalogue: %s", e.toString());
            return null;
        }
    }

    /**
     * Asks the server; the listener hears the catalogue (on the main thread) or
     * FaceDataCenter.ERROR_NETWORK.
     */
    public void requestFilterInfo() {
        HttpScene scene = new HttpScene(UrlConstants.FILTER_CATALOGUE_URL, (JSONObject) null, null);
        AppContext.getInstance().getSceneManager().execute(scene, new HttpScene.Callback() {
            @Override
            public void onSceneSuccess(HttpScene scene, JSONObject response) {
                JSONObject data = response.optJSONObject("data");
                if (data == null) {
                    onSceneFailed(scene, response);
                    return;
                }
                FilterInfo info = FilterInfo.fromJson(data);
                store().setString(KEY_CATALOGUE, data.toString());
                AppContext.getInstance().getEffectStorage().mergeCatalogue(info.getEffectData());
                if (listener != null) {
                    listener.onLoaded(info);
                }
            }

            @Override
            public void onSceneFailed(HttpScene scene, JSONObject response) {
                if (listener != null) {
                    listener.onError(FaceDataCenter.ERROR_NETWORK);
                }
            }
        });
    }

    public void setDefaultFilterIds(List<Long> ids) {
        store().setString(KEY_DEFAULTS, join(ids));
    }

    public List<Long> getSelectedFilters() {
        return split(store().getString(KEY_SELECTED));
    }

    /**
     * A newly selected id replaces the selected id of the same group.
     */
    public void saveSelectedFilters(List<Long> ids) {
        List<Long> selected = getSelectedFilters();
        FilterInfo info = getCachedFilterInfo();
        for (Long id : ids) {
            if (id == null) {
                continue;
            }
            if (info != null) {
                for (FilterGroup group : info.getGroups()) {
                    List<Long> members = group.getItems();
                    if (members.contains(id)) {
                        selected.removeAll(members);
                    }
                }
            }
            selected.remove(id);
            selected.add(id);
        }
        store().setString(KEY_SELECTED, join(selected));
    }

    public void removeSelectedFilters(List<Long> ids) {
        List<Long> selected = getSelectedFilters();
        selected.removeAll(ids);
        store().setString(KEY_SELECTED, join(selected));
    }

    /**
     * The catalogue's special effects (skin, face shapes ...), empty before a catalogue came.
     */
    public List<Long> getExtraFilters() {
        FilterInfo info = getCachedFilterInfo();
        return info == null ? new ArrayList<Long>() : info.getExtraIds();
    }

    static String join(List<Long> ids) {
        StringBuilder text = new StringBuilder();
        for (Long id : ids) {
            if (id != null) {
                text.append(text.length() == 0 ? "" : ",").append(id);
            }
        }
        return text.toString();
    }

    static List<Long> split(String text) {
        List<Long> ids = new ArrayList<>();
        if (text != null && !text.isEmpty()) {
            for (String id : text.split(",")) {
                ids.add(Long.parseLong(id));
            }
        }
        return ids;
    }
}
