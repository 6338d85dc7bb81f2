// Stand-in for the GL renderer's face-model values (level per beauty/face-shape id); the camera
// engine is not part of the app, so it only keeps the values set on it.
package com.lemon.faceu.openglfilter.gpuimage.model;

import java.util.HashMap;
import java.util.Map;

public class FaceModel {
    public int type;
    public final Map<Integer, Integer> levels = new HashMap<>();

    public void setLevel(int id, int level) {
        levels.put(id, level);
    }

    public void reset() {
        levels.clear();
    }

    public int getLevel(int id) {
        Integer level = levels.get(id);
        return level == null ? 0 : level;
    }
}
