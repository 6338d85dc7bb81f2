package com.teltenia.camerapro.stats.capture;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What the capture and editor reports tell about the picture or video being saved: the editor's
 * doodle/text/sticker use, the watermark choice and the music.
 */
public class CameraSettings {
    /** The shoot kind of a plain save. */
    public static final int DEFAULT_SHOOT = 0;

    private static final CameraSettings INSTANCE = new CameraSettings();

    public String musicName = "empty";
    String doodle = "0";
    String text = "0";
    String faceLevel = "default";
    List<String> emojiIds = new ArrayList<>();

    public static CameraSettings getInstance() {
        return INSTANCE;
    }

    public static void setDoodle(String doodle) {
        INSTANCE.doodle = doodle;
    }

    public static void setText(String text) {
        INSTANCE.text = text;
    }

    public static void setFaceLevel(String faceLevel) {
        INSTANCE.faceLevel = faceLevel;
    }

    public static void setEmojiIds(List<String> ids) {
        INSTANCE.emojiIds = ids == null ? new ArrayList<String>() : new ArrayList<>(ids);
    }

    /** The report's parameters; newShoot tells the kind of shot (0 plain, 1 save, 2 share). */
    public static JSONObject buildJson(int newShoot) {
        JSONObject json = new JSONObject();
        try {
            json.put("new_shoot", newShoot);
            json.put("doodle", INSTANCE.doodle);
            json.put("text", INSTANCE.text);
            json.put("watermark", INSTANCE.faceLevel);
            json.put("emoji_ids", android.text.TextUtils.join(",", INSTANCE.emojiIds));
            json.put("music", INSTANCE.musicName);
        } catch (JSONException e) {
            // the keys are plain strings: not reached
        }
        return json;
    }
}
