/*
 * Builds and sends analytics events for the decorate screen. Photo and video events share one
 * parameter map from buildEventParams: effect name, common filter fields, orientation, aspect
 * ratio and camera side. Video events add a duration on top of that map. reportProgress sends two
 * separate one-entry maps, one for each percentage of the current filter. Every method is static
 * and reads global app state: the current filter id, the grid manager and the account settings.
 */
package com.teltenia.camerapro.decorate;

import com.lemon.faceu.common.config.FilterLevelStore;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.util.CommonUtils;
import com.lemon.faceu.plugin.camera.grid.GridManager;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.component.FilterNameHelper;
import com.teltenia.camerapro.analytics.report.AnalyticsChannel;
import com.teltenia.camerapro.analytics.report.EventReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：美化模块UT埋点类
 */
public class DecorateEventReporter {


  /**
   * 上报当前滤镜的两个百分比数值，仅在 shortName 为空时执行
   */
  static void reportProgress(String shortName, String readStart, String saveStart) {
    // The early return fires when shortName has text, so the filter percentages are sent only when
    // no effect name is given.
    if (!StringUtils.isEmpty(shortName)) return;
    String key = FilterNameHelper.getFilterName(CommonUtils.getCurrentFilterId());
    // Nothing is sent when the filter has no name or is the plain-image filter.
    if (StringUtils.isEmpty(key) || key.equals("原图")) return;
    // Both values come from this one levels record and go out under two caller-supplied event
    // names, each with a map from filter name to a percent string such as "40%".
    FilterLevelStore.Levels takeVideo = FilterLevelStore.getLevels(CommonUtils.getCurrentFilterId());
    HashMap<String, String> takeProgress = new HashMap<>();
    takeProgress.put(key, takeVideo.primaryPercent + "%");
    EventReporter.report(readStart, (Map) takeProgress, new AnalyticsChannel[0]);

    HashMap<String, String> saveMap = new HashMap<>();
    saveMap.put(key, takeVideo.secondaryPercent + "%");
    EventReporter.report(saveStart, (Map) saveMap, new AnalyticsChannel[0]);
  }

  static HashMap<String, String> buildEventParams(String shortName, int rotation, boolean
      hasRaiod) {
    HashMap<String, String> eventValue = new HashMap<>();
    // An empty or null effect name is sent as the literal text "null", so the key is always
    // present.
    eventValue.put("特效", StringUtils.isEmpty(shortName) ? "null" : shortName);
    // The map returned here replaces the local one, so later puts go into whatever map
    // addCommonParams hands back.
    eventValue = FilterNameHelper.addCommonParams(eventValue);

    // Rotation 1 or 3 is labelled portrait. Any other value, for example 0 or 2, is labelled
    // landscape.
    boolean isCameraVertical = rotation == 1 || rotation == 3;
    eventValue.put("横屏/竖屏", isCameraVertical ? "竖屏" : "横屏");
    // Without the ratio flag a fixed 9:16 viewfinder label is used instead of the grid's current
    // type name.
    eventValue.put("比例", hasRaiod ? GridManager.getInstance().getGridItem().getTypeName() : "取景框9:16");
    eventValue.put("摄像头",
        isFrontCamera() ? "前置" : "后置");
    return eventValue;
  }

  private static boolean isFrontCamera() {
    // A setting value of 1 means front camera. The default of 1 makes an absent setting count as
    // front.
    return AppContext.getInstance().getAccount().getSettings().getInt(20001, 1) == 1;
  }

  static void reportTakePhoto(String shortName, int rotation, boolean hasRaiod) {
    EventReporter.report("takePhotoWithEffectsEventV2", buildEventParams(shortName, rotation, hasRaiod));
  }

  static void reportTakeVideo(String shortName, int rotation, boolean hasRaiod, String size) {
    HashMap<String, String> stat = buildEventParams(shortName, rotation, hasRaiod);
    // The duration is divided by 1000 and rounded. For example, 2600 gives 2.6, which rounds to
    // "3s", and 400 gives "0s".
    stat.put("视频时长", Math.round(CommonUtils.getVideoDuration(size) / 1000.0f) + "s");
    EventReporter.report("takeVideoWithEffectsEventV2", stat);
  }

  static void reportSaveVideo(boolean isDouyin, String musicName) {
    HashMap<String, String> stat = FilterNameHelper.buildBaseParams(1);
    stat.put("摄像头",
        isFrontCamera() ? "前置" : "后置");

    // When the flag is false, the music field is always "none", whatever musicName holds.
    if (!isDouyin) {
      stat.put("音乐", "无");
    } else {
      stat.put("音乐", musicName);
    }
    EventReporter.report("decorate_save_video_infoV3", (Map) stat, new AnalyticsChannel[0]);
  }
}
