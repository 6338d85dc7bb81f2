// Stand-in for the GL renderer's render filter base: keeps the values the app applied.
package com.lemon.faceu.openglfilter.gpuimage.filter;

import com.lemon.faceu.openglfilter.gpuimage.base.FaceModelFilter;

public class BaseRenderFilter extends FaceModelFilter {
    public interface Listener {
    }
}
