/*
 * Builds GPU filters from a FilterMaterial. It first tries a pi2 params file in the material's
 * resource directory, then falls back to a legacy effect filter or a BeautyFilter. Both create
 * methods share parsePiFilter, tag a parsed filter with a key and category (5 for ordinary
 * filters, 3 for beauty), and then set its strength from the FilterSettingsStore given to the
 * constructor. A filter whose material id equals the store's default id is also added to that
 * store's pool.
 */
package com.teltenia.camerapro.albumimport;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;
import com.lemon.faceu.openglfilter.gpuimage.base.FilterParser;
import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter;
import com.lemon.faceu.openglfilter.gpuimage.beauty.BeautyFilter;
import com.lemon.faceu.openglfilter.gpuimage.legacy.LegacyEffectFilter;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilterData;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilterWrapper;
import com.lemon.faceu.plugin.camera.misc.BeautyMaterial;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StreamUtils;
import com.lemon.faceu.openglfilter.gpuimage.pifilter.PiFilter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class InternalFilterFactory implements FilterProducer {

  /**
   * Supplies the strengths and the default id, and both create methods read and write it.
   */
  private FilterSettingsStore strengthStore;

  public InternalFilterFactory(FilterSettingsStore settings) {
    this.strengthStore = settings;
  }

  @Override
  public GpuFilter createFilter(FilterMaterial filterMaterial) throws JSONException, IOException {
    GpuFilter iGPUImageFilter = null;
    AdjustableFilter piFilter = null;
    // Null when the params file is missing, its type is not pi2, or parsing throws.
    PiFilterWrapper piFilterWrapper = parsePiFilter(filterMaterial);
    if (piFilterWrapper != null) {
      iGPUImageFilter = piFilterWrapper;

      PiFilter filter = piFilterWrapper.getPiFilter();
      filter.setKey("Internal_Filter");
      filter.setCategory(5);
      piFilter = filter;
    }

    // The legacy fallback always builds a filter, so when createFilter returns normally its result
    // is not null.
    if (iGPUImageFilter == null) {//中枢无法解析或则没有
      //使用旧特效系统来解析
      LegacyEffectFilter rexiaoyouiFilter = new LegacyEffectFilter(
          filterMaterial.materialId, filterMaterial.type, filterMaterial.resourcePath,
          filterMaterial.params, filterMaterial.effectName, filterMaterial.effectExtra);
      iGPUImageFilter = rexiaoyouiFilter;
      piFilter = rexiaoyouiFilter;

      // mType is copied from filterMaterial.filterType only on this legacy path, and the pi2 path
      // does not assign it here.
      rexiaoyouiFilter.mType = filterMaterial.filterType;
    }
    if (piFilter != null) {
      // Strength is looked up by the created filter's own id and type, not by the material's
      // fields.
      piFilter.setStrength(strengthStore.get(piFilter.getId(), piFilter.getType()));
      //是一开始加载的默认滤镜就写入池子
      if (filterMaterial.materialId == strengthStore.getDefaultId()) {
        strengthStore.addToPool(piFilter);
      }
    }
    return iGPUImageFilter;
  }

  @Override
  public GpuFilter createBeautyFilter(FilterMaterial filterMaterial) {
    // Unlike createFilter, this returns null when the material is neither pi2 nor a
    // BeautyMaterial, and in that case no strength is set and the pool is not touched.
    GpuFilter finalFilter = null;
    AdjustableFilter finalPiFilter = null;
    PiFilterWrapper piFilter = parsePiFilter(filterMaterial);
    if (piFilter != null) {
      finalFilter = piFilter;

      PiFilter filter = piFilter.getPiFilter();
      filter.setKey("Internal_Beauty");
      filter.setCategory(3);
      finalPiFilter = filter;
    } else if (filterMaterial instanceof BeautyMaterial) {
      BeautyMaterial beautyFilter = (BeautyMaterial) filterMaterial;
        BeautyFilter bFilter;
        // Custom params add the LUT and shader paths and the white, smooth, sharp and ruddy
        // levels, and otherwise only the id and type are passed.
        if (beautyFilter.hasCustomParams()) {
            bFilter = new BeautyFilter(beautyFilter.materialId, beautyFilter.type,
                    beautyFilter.lutPath, beautyFilter.shaderPath, beautyFilter.whiteLevel,
                    beautyFilter.smoothLevel, beautyFilter.sharpLevel, beautyFilter.ruddyLevel);
            finalFilter = bFilter;
            finalPiFilter = bFilter;
        } else {
            bFilter = new BeautyFilter(beautyFilter.materialId, beautyFilter.type);
            finalFilter = bFilter;
            finalPiFilter = bFilter;
        }
      // Category 3 matches the pi2 beauty path, so both kinds of beauty filter share one category.
      bFilter.setCategory(3);
      bFilter.mType = filterMaterial.filterType;
    }

    if (finalPiFilter != null) {
      // Beauty strength comes from the same level store the FilterSettings given to the
      // constructor passes to.
      FilterSettingsStore facefifyStore = strengthStore;
      finalPiFilter.setStrength(facefifyStore.get(finalPiFilter.getId(), finalPiFilter.getType()));
      //是一开始加载的默认滤镜就写入池子
      if (filterMaterial.materialId == facefifyStore.getDefaultId()) {
        facefifyStore.addToPool(finalPiFilter);
      }
    }
    return finalFilter;
  }

  /**
   * Reads resourcePath/params as JSON and builds a PiFilterWrapper only when its type field is
   * pi2, using the app's assets and the filter data parsed from the directory. A missing file, a
   * missing directory or any exception is logged and yields null, so callers fall back instead of
   * failing.
   */
  private PiFilterWrapper parsePiFilter(FilterMaterial filterMaterial) {
    try {
      String directory = filterMaterial.resourcePath;
      File paramFile = new File(directory, "params");
      if (paramFile.exists()) {
        String content = StreamUtils.readString(new FileInputStream(paramFile), true);
        JSONObject object = new JSONObject(content);
        String type = object.optString("type");
        // A params file whose type is not pi2 falls through to return null without logging.
        if ("pi2".equals(type)) {
          PiFilterData piFilterData = FilterParser.parsePiFilterData(directory);
          return new PiFilterWrapper(filterMaterial.materialId,
                  filterMaterial.type,
                  AppContext.getInstance().getContext().getAssets(), directory, piFilterData);
        }
      } else if (new File(directory).exists()) {
        Logger
            .e("GpuFilterProduceImpl", "filter id:" + filterMaterial.materialId +
                ", params.txt not exists...");
      } else {
        Logger.e("GpuFilterProduceImpl", "filter id:" + filterMaterial.materialId +
            ", directory:" + directory + " is empty");
      }
    } catch (Exception e) {
      Logger.e("GpuFilterProduceImpl", "parse data in data2PiFilter failed, errMsg: " + e
          .getMessage());
    }
    return null;
  }
}
