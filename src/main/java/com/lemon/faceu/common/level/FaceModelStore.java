package com.lemon.faceu.common.level;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.ConfigStorage;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The effect levels the user set (per filter/style id, per face-shape type), kept in the config
 * store. A selection clears its entry (removeEntry) and then reads its level: the entry read first
 * after that is the one a confirmed level (setLastFlag) is saved under; other reads (levels for
 * the chain, stats) leave it.
 */
public class FaceModelStore {
    static final String PREFIX = "face_level_";
    static final String KEY_CONFIRMED = "face_level_confirmed";
    private static final FaceModelStore instance = new FaceModelStore();

    private String currentKey;
    private boolean selecting;
    private long lastEntryId;
    private FaceModel faceModel;

    public static FaceModelStore getInstance() {
        return instance;
    }

    static ConfigStorage store() {
        return AppContext.getInstance().getPreferences();
    }

    public void removeEntry(long id) {
        lastEntryId = id;
        selecting = true;
        store().setString(PREFIX + id, "");
    }

    public long getLastEntryId() {
        return lastEntryId;
    }

    public void putFaceModel(FaceModel model) {
        faceModel = model;
    }

    public FaceModel getFaceModel() {
        return faceModel;
    }

    /**
     * The level saved for the entry, else defaultLevel; the first entry read after a removeEntry
     * (or ever) becomes the current one.
     */
    public int get(String entryName, int defaultLevel) {
        if (selecting || currentKey == null) {
            currentKey = entryName;
            selecting = false;
        }
        String value = store().getString(PREFIX + entryName, "");
        return value.isEmpty() ? defaultLevel : Integer.parseInt(value);
    }

    public void putInt(String entryName, int level) {
        store().setString(PREFIX + entryName, String.valueOf(level));
    }

    /**
     * A level being dragged: the face model follows it, nothing is saved yet.
     */
    public void setFirstFlag(int level) {
        if (faceModel != null) {
            faceModel.setLevel(faceModel.type, level);
        }
    }

    /**
     * A confirmed level is saved under the current entry.
     */
    public void setLastFlag(int level) {
        if (currentKey != null) {
            putInt(currentKey, level);
            store().setInt(KEY_CONFIRMED, 1);
        }
    }

    /**
     * True until the user confirmed a level for the first time.
     */
    public boolean isFirst() {
        return store().getInt(KEY_CONFIRMED, 0) == 0;
    }

    public int getDefaultInt(String key, int defaultValue) {
        return store().getInt(PREFIX + "default_" + key, defaultValue);
    }

    /**
     * The face-shape levels saved for a type (an empty model before any was saved).
     */
    public static FaceModel load(long type) {
        FaceModel model = new FaceModel();
        model.type = (int) type;
        String json = store().getString(PREFIX + "model_" + type, "");
        if (!json.isEmpty()) {
            try {
                JSONObject levels = new JSONObject(json);
                for (Iterator<String> it = levels.keys(); it.hasNext(); ) {
                    String id = it.next();
                    model.setLevel(Integer.parseInt(id), levels.getInt(id));
                }
            } catch (JSONException e) {
                model.levels.clear();
            }
        }
        return model;
    }

    public static void save(long type, FaceModel model) {
        store().setString(PREFIX + "model_" + type, new JSONObject(model.levels).toString());
    }

    /**
     * Face-shape sliders start in the middle (two-way, 50) except thin face (90001), which starts
     * at 0 and goes one way.
     */
    public static int getDefaultLevel(int type, int id) {
        return isTwoWayMode(id) ? 50 : 0;
    }

    public static boolean isTwoWayMode(int id) {
        return id != 90001;
    }
}
