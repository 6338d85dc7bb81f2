// Stand-in for the GL renderer's face-shape (distortion) stage: keeps the levels set on it.
package com.lemon.faceu.openglfilter.gpuimage.distortion;

import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;

public class DistortionHandler extends FaceModel {
    public void setDistortionLevel(int id, int level) {
        setLevel(id, level);
    }
}
