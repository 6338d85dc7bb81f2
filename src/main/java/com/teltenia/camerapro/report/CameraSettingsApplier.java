/*
 * Copies one capture's CameraParams, the current effect summary and the beauty levels into the
 * static CameraSettings. It then builds a JSON object from those settings and stores it back on
 * params.extraJson. CameraSettings is reset first so values from a previous capture do not carry
 * over. buildJson runs last so the JSON sees every setter called before it. applyParams also
 * changes its argument: it clears the two style fields after copying them out.
 */
package com.teltenia.camerapro.report;

import android.text.TextUtils;

import com.lemon.faceu.common.compatibility.DeviceCompat;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.level.BeautyLevelManager;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lm.camerabase.device.CameraDevice;
import com.teltenia.camerapro.filter.ParamBuilder;
import com.teltenia.camerapro.stats.capture.CameraSettings;
import com.teltenia.camerapro.stats.capture.EmojiStatsHolder;
import com.teltenia.camerapro.stats.capture.RecordSettings;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class CameraSettingsApplier {
    public static void applyParams(CameraParams params) {
        CameraSettings.reset();

        CameraSettings.setFlipped(params.flipped);
        CameraSettings.setCamera(params.frontCamera ? "front" : "rear");
        CameraSettings.setSessionId(params.sessionId);
        CameraSettings.setScene(params.scene);

        // Each known label key in the summary is routed to its matching setter, and unknown keys
        // are ignored; values are cast to String without checks.
        Map map = ParamBuilder.getEffectSummary(null);
        for (String key : (Set<String>) map.keySet()) {
            if (TextUtils.equals(key, "滤镜")) {
                CameraSettings.setFilter((String) map.get(key));
            } else if (TextUtils.equals(key, "美颜")) {
                CameraSettings.setBeauty((String) map.get(key));
            } else if (TextUtils.equals(key, "美型")) {
                CameraSettings.setShape((String) map.get(key));
            } else if (TextUtils.equals(key, "口红")) {
                CameraSettings.setLipstick((String) map.get(key));
            } else if (TextUtils.equals(key, "修容")) {
                CameraSettings.setContouring((String) map.get(key));
            } else if (TextUtils.equals(key, "腮红")) {
                CameraSettings.setBlush((String) map.get(key));
            } else if (TextUtils.equals(key, "眉毛")) {
                CameraSettings.setEyebrow((String) map.get(key));
            } else if (TextUtils.equals(key, "风格")) {
                CameraSettings.setStyle((String) map.get(key));
            } else if (TextUtils.equals(key, "美白")) {
                CameraSettings.setWhitening((String) map.get(key));
            }
        }

        CameraSettings.setAudioEnabled(params.audioEnabled);
        EmojiStatsHolder.getInstance().effectTag = params.styleExtra;
        // The tags are moved into the stats holders and cleared on params, so a second call with
        // the same params passes empty tags.
        RecordSettings.getInstance().effectTag = params.styleName;
        params.styleName = "";
        params.styleExtra = "";

        // The record id is the account uid, an underscore, then the current milliseconds; uid 42
        // gives 42_ followed by the time.
        CameraSettings.setRecordId(AppContext.getInstance().getAccount().getUid() + "_" + System.currentTimeMillis());

        String beautySkinKey = ParamBuilder.getEffectKey(5);
        String beautySkinConfigKey = ParamBuilder.getConfigKey(5);
        // The stored level is scaled by 0.01, so a level of 60 gives 0.6.
        double beautySkinValue = BeautyLevelManager.getInstance().get(beautySkinKey, 5) * 0.01D;
        String beautyBigKey = ParamBuilder.getEffectKey(3);
        String beautyBigConfigKey = ParamBuilder.getConfigKey(3);
        String beautySlimKey = ParamBuilder.getEffectKey(4);
        String beautySlimConfigKey = ParamBuilder.getConfigKey(4);
        try {
            // A slim key that is empty or not a number throws on parseLong, and the catch then
            // stores a null effect.
            CameraSettings.setEffectInfo(AppContext.getInstance().getEffectStorage().getEffect(Long.parseLong(beautySlimKey)));
        } catch (Exception e) {
            CameraSettings.setEffectInfo((FilterEffect) null);
        }

        // Only when the display mode equals -413 are the makeup keys written, and they overwrite
        // the lipstick, blush, eyebrow and contouring values set from the summary.
        if (DisplayUtil.getMode() == -413L) {
            String beautyLipstickKey = ParamBuilder.getEffectKey(6);
            String beautyBlushKey = ParamBuilder.getEffectKey(7);
            String beautyEyebrowKey = ParamBuilder.getEffectKey(8);
            String beautyMakeupKey = ParamBuilder.getEffectKey(9);
            String beautyMakeupDetailKey = ParamBuilder.getEffectKey(10);
            String beautyEyeShadowKey = ParamBuilder.getEffectKey(11);
            String beautyMakeupStyleKey = ParamBuilder.getEffectKey(12);
            String beautyContouringKey = ParamBuilder.getEffectKey(9);

            CameraSettings.setLipstick(beautyLipstickKey);
            CameraSettings.setBlush(beautyBlushKey);
            CameraSettings.setEyebrow(beautyEyebrowKey);
            CameraSettings.setMakeup(beautyMakeupKey);
            CameraSettings.setMakeupDetail(beautyMakeupDetailKey);
            CameraSettings.setEyeShadow(beautyEyeShadowKey);
            CameraSettings.setMakeupStyle(beautyMakeupStyleKey);
            CameraSettings.setContouring(beautyContouringKey);
        }

        CameraSettings.setPanelIndex(ParamBuilder.panelIndex);
        CameraSettings.setSubPanelIndex(ParamBuilder.subPanelIndex);
        CameraSettings.setSkinKey(beautySkinKey);
        CameraSettings.setSkinValue(beautySkinValue);
        CameraSettings.setSkinConfigKey(beautySkinConfigKey);
        CameraSettings.setBigKey(beautyBigKey);
        CameraSettings.setBigConfigKey(beautyBigConfigKey);
        CameraSettings.setSlimKey(beautySlimKey);
        CameraSettings.setSlimEffectKey(beautySlimKey);
        CameraSettings.setSlimConfigKey(beautySlimConfigKey);

        // In mode 1 the orientation comes from the camera device's direction, or 1 when no device
        // is set; every other mode uses params.orientation.
        if (params.mode == 1) {
            CameraSettings.setOrientation(params.cameraInfo == null ? 1 : params.cameraInfo.getDirection());
        } else {
            CameraSettings.setOrientation(params.orientation);
        }

        CameraSettings.getRecordInfo().videoPath = params.videoPath;
        // Integer division truncates, so 2999 ms is stored as 2 seconds.
        CameraSettings.getRecordInfo().duration = params.durationMs / 1000;

        // Config 20171 defaults to 2 and is then adjusted by performance level: option 1 on level
        // 0 or below becomes 0, and option 2 on level 2 becomes 1. Option 2 on level 0 stays 2,
        // because the first rule only changes option 1.
        int options = AppContext.getInstance().getAccount().getConfig().getInt(20171, 2);
        int cpuLevel = DeviceCompat.deviceInfo.performanceLevel;
        if (cpuLevel <= 0 && options == 1) {
            options = 0;
        }
        if (options == 2 && cpuLevel == 2) {
            options = 1;
        }

        CameraSettings.getBeautyInfo().qualityMode = String.valueOf(options);

        // Config 20190 defaults to 0, and disableBeauty forces 0 whatever the config says.
        int beautyOn = AppContext.getInstance().getAccount().getConfig().getInt(20190, 0);
        if (params.disableBeauty) {
            beautyOn = 0;
        }
        CameraSettings.getBeautyInfo().beautySwitch = String.valueOf(beautyOn);

        if (params.filter != null) {
            // The filter is resolved to its storage entry by effect id rather than stored as
            // passed.
            CameraSettings.setEffectResource(AppContext.getInstance().getEffectStorage().getEffect(params.filter.getEffectId()));
        } else {
            CameraSettings.setEffectResource(null);
        }

        // Intensity level 75 becomes 0.75; a null intensity gives 0.
        CameraSettings.setIntensity(params.intensity == null ? 0 : params.intensity.getLevel() / 100.0f);
        CameraSettings.setWatermark(params.watermark);

        CameraSettings.setLayout(params.layout);
        CameraSettings.setExtraFlag(params.extraFlag);

        CameraSettings.setShootOptions(params.oneTouchOn, params.tapCaptureOn,
                params.timerOn ? params.timerValue : 0, params.eventSettingOn);
        CameraSettings.setShot(params.effectId, params.filterKey, params.aspectRatio, params.lastPreviewPath,
                params.exposureControl == null ? 0 : params.exposureControl.exposureLevel);
        CameraSettings.setClickSources(params.clickSource, params.recordClickSource);

        params.extraJson = CameraSettings.buildJson(params.mode);
    }

    /**
     * Mutable holder filled by the caller for one capture; applyParams reads it and writes back
     * extraJson and the cleared style fields.
     */
    public static class CameraParams {
        public int mode;
        public CameraDevice cameraInfo;
        public long sessionId;

        public String videoPath;
        public long durationMs;

        public String styleName;  // Set to "" after applying
        public String styleExtra;  // Set to "" after applying

        public JSONObject extraJson;

        public boolean flipped;
        public boolean hdrEnabled;
        public boolean frontCamera;
        public int orientation;
        public int layout;
        public boolean extraFlag;

        public boolean disableBeauty;
        public com.lemon.faceu.common.effect.FilterEffect filter;
        public com.lemon.faceu.openglfilter.gpuimage.base.FilterItem intensity;

        public boolean audioEnabled;

        public String watermark;
        public String scene;

        // How the shot was taken, as the camera screen tells it.
        public boolean oneTouchOn;
        public boolean tapCaptureOn;
        public boolean timerOn;
        public int timerValue;
        public boolean eventSettingOn;
        public int effectId;
        public String filterKey;
        public String aspectRatio;
        public String lastPreviewPath;
        public CameraDevice exposureControl;
        public String clickSource;
        public String recordClickSource;
    }
}
