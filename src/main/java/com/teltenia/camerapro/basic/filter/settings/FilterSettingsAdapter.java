/*
 * Implements FilterSettings by passing each call directly to the FaceModelStore singleton, with
 * arguments and results unchanged. It holds no state of its own, so every instance reads and
 * writes the same store.
 */
package com.teltenia.camerapro.basic.filter.settings;

import com.lemon.faceu.common.level.FaceModelStore;
import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;

public class FilterSettingsAdapter implements FilterSettings {
    @Override
    public void removeEntry(long key) {
        FaceModelStore.getInstance().removeEntry(key);
    }

    @Override
    public void putFaceModel(FaceModel faceModel) {
        FaceModelStore.getInstance().putFaceModel(faceModel);
    }

    @Override
    public int get(String s, int defaultValue) {
        // The interface names the second argument defaultLevel, and it reaches the store as is.
        return FaceModelStore.getInstance().get(s, defaultValue);
    }

    @Override
    public void setFirstFlag(int i) {
        FaceModelStore.getInstance().setFirstFlag(i);
    }

    @Override
    public void putInt(String s, int i) {
        FaceModelStore.getInstance().putInt(s, i);
    }

    @Override
    public void setLastFlag(int i) {
        FaceModelStore.getInstance().setLastFlag(i);
    }

    @Override
    public boolean isFirst() {
        return FaceModelStore.getInstance().isFirst();
    }

    @Override
    public int getDefaultInt(String intKey, int defaultVal) {
        return FaceModelStore.getInstance().getDefaultInt(intKey, defaultVal);
    }

    @Override
    public FaceModel getFaceModel() {
        // Returns whatever face model the store holds, the counterpart of putFaceModel.
        return FaceModelStore.getInstance().getFaceModel();
    }

    @Override
    public long getLastEntryId() {
        return FaceModelStore.getInstance().getLastEntryId();
    }
}
