// Stand-in for the GL renderer's face-model filter: keeps the values the app applied.
package com.lemon.faceu.openglfilter.gpuimage.base;

import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;

public class FaceModelFilter extends FaceModel {
}
