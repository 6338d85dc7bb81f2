/*
 * Contract for building GPU filters from a FilterMaterial, where createFilter may fail with JSON
 * or IO errors and createBeautyFilter declares no checked exceptions.
 */
package com.teltenia.camerapro.albumimport;

import java.io.IOException;

import org.json.JSONException;

import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter;
import com.lemon.faceu.plugin.camera.misc.FilterMaterial;

public interface FilterProducer {
    GpuFilter createFilter(FilterMaterial filterMaterial) throws JSONException, IOException;

    GpuFilter createBeautyFilter(FilterMaterial filterMaterial);
}
