package com.teltenia.camerapro.stats.capture;

import com.lemon.faceu.common.effect.FilterEffect;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * What the capture and editor reports tell about the picture or video being saved: the camera
 * state CameraSettingsApplier copies in before each capture, the editor's doodle/text/sticker
 * use, the watermark choice and the music; buildJson turns them into the report's JSON.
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

    static final Map<String, Object> values = new LinkedHashMap<>();
    static final RecordInfo recordInfo = new RecordInfo();
    static final BeautyInfo beautyInfo = new BeautyInfo();

    public static class RecordInfo {
        public String videoPath;
        public long duration;
    }

    public static class BeautyInfo {
        public String qualityMode;
        public String beautySwitch;
    }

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

    /** A new capture starts: nothing of the last one carries over. */
    public static synchronized void reset() {
        values.clear();
        INSTANCE.musicName = "empty";
        INSTANCE.doodle = "0";
        INSTANCE.text = "0";
        INSTANCE.faceLevel = "default";
        INSTANCE.emojiIds = new ArrayList<>();
        recordInfo.videoPath = null;
        recordInfo.duration = 0;
        beautyInfo.qualityMode = null;
        beautyInfo.beautySwitch = null;
    }

    static synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public static void setFlipped(boolean flipped) {
        put("flip", flipped);
    }

    public static void setCamera(String camera) {
        put("camera", camera);
    }

    public static void setSessionId(long sessionId) {
        put("session_id", sessionId);
    }

    public static void setScene(String scene) {
        put("scene", scene);
    }

    public static void setFilter(String filter) {
        put("filter", filter);
    }

    public static void setBeauty(String beauty) {
        put("beauty", beauty);
    }

    public static void setShape(String shape) {
        put("shape", shape);
    }

    public static void setLipstick(String lipstick) {
        put("lipstick", lipstick);
    }

    public static void setContouring(String contouring) {
        put("contouring", contouring);
    }

    public static void setBlush(String blush) {
        put("blush", blush);
    }

    public static void setEyebrow(String eyebrow) {
        put("eyebrow", eyebrow);
    }

    public static void setStyle(String style) {
        put("style", style);
    }

    public static void setWhitening(String whitening) {
        put("whitening", whitening);
    }

    public static void setMakeup(String makeup) {
        put("makeup", makeup);
    }

    public static void setMakeupDetail(String detail) {
        put("makeup_detail", detail);
    }

    public static void setEyeShadow(String eyeShadow) {
        put("eye_shadow", eyeShadow);
    }

    public static void setMakeupStyle(String style) {
        put("makeup_style", style);
    }

    public static void setAudioEnabled(boolean enabled) {
        put("audio", enabled);
    }

    public static void setRecordId(String recordId) {
        put("record_id", recordId);
    }

    /** The slim effect's catalogue entry: its name goes into the report (none when null). */
    public static void setEffectInfo(FilterEffect effect) {
        put("slim_effect", effect == null ? "" : effect.getDisplayName());
    }

    public static void setPanelIndex(int index) {
        put("panel_index", index);
    }

    public static void setSubPanelIndex(int index) {
        put("sub_panel_index", index);
    }

    public static void setSkinKey(String key) {
        put("skin_key", key);
    }

    public static void setSkinValue(double value) {
        put("skin_value", value);
    }

    public static void setSkinConfigKey(String key) {
        put("skin_config_key", key);
    }

    public static void setBigKey(String key) {
        put("big_key", key);
    }

    public static void setBigConfigKey(String key) {
        put("big_config_key", key);
    }

    public static void setSlimKey(String key) {
        put("slim_key", key);
    }

    public static void setSlimEffectKey(String key) {
        put("slim_effect_key", key);
    }

    public static void setSlimConfigKey(String key) {
        put("slim_config_key", key);
    }

    public static void setOrientation(int orientation) {
        put("orientation", orientation);
    }

    /** One-touch and tap-to-shoot switches, the timer seconds (0 off) and the event switch. */
    public static void setShootOptions(boolean oneTouch, boolean tapCapture, int timer, boolean eventOn) {
        put("one_touch", oneTouch);
        put("tap_capture", tapCapture);
        put("timer", timer);
        put("event_setting", eventOn);
    }

    /** The effect and filter on screen, the frame ratio, the sticker shown and the exposure level. */
    public static void setShot(int effectId, String filterKey, String ratio, String sticker, int exposure) {
        put("effect", effectId);
        put("filter_key", filterKey);
        put("ratio", ratio);
        put("sticker", sticker);
        put("exposure", exposure);
    }

    /** What started the photo and the video (shutter, volume key, screen tap ...). */
    public static void setClickSources(String photoSource, String videoSource) {
        put("click_source", photoSource);
        put("record_click_source", videoSource);
    }

    public static RecordInfo getRecordInfo() {
        return recordInfo;
    }

    public static BeautyInfo getBeautyInfo() {
        return beautyInfo;
    }

    /** The applied filter's catalogue entry (its id and name), none when null. */
    public static void setEffectResource(FilterEffect effect) {
        put("effect_id", effect == null ? -1 : effect.getEffectId());
        put("effect_name", effect == null ? "" : effect.getDisplayName());
    }

    public static void setIntensity(float intensity) {
        put("intensity", intensity);
    }

    public static void setWatermark(String watermark) {
        put("watermark", watermark);
    }

    public static void setLayout(int layout) {
        put("layout", layout);
    }

    public static void setExtraFlag(boolean flag) {
        put("extra_flag", flag);
    }

    /**
     * Everything set since reset, with the record, beauty and editor parts. newShoot tells the
     * kind of shot: the capture mode from the camera, 0 plain, 1 save, 2 share from the editor.
     */
    public static synchronized JSONObject buildJson(int newShoot) {
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : values.entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            json.put("new_shoot", newShoot);
            json.put("doodle", INSTANCE.doodle);
            json.put("text", INSTANCE.text);
            json.put("watermark_choice", INSTANCE.faceLevel);
            json.put("emoji_ids", android.text.TextUtils.join(",", INSTANCE.emojiIds));
            json.put("music", INSTANCE.musicName);
            json.put("video_path", recordInfo.videoPath);
            json.put("duration", recordInfo.duration);
            json.put("quality_mode", beautyInfo.qualityMode);
            json.put("beauty_switch", beautyInfo.beautySwitch);
        } catch (JSONException e) {
            // values are strings, numbers and booleans only
        }
        return json;
    }
}
