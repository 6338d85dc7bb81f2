// Stand-in for the GL renderer's default filter chain; see GpuFilterGroup.
package com.lemon.faceu.openglfilter.gpuimage.group;

import com.lemon.faceu.openglfilter.gpuimage.base.GpuFilterGroup;

public class DefaultFilterGroup extends GpuFilterGroup {
}
