/*
 * Storage contract for filter level values, face models and first/last flags. It lets the
 * presenter be given its store; FilterSettingsAdapter backs it with FaceModelStore.
 */
package com.teltenia.camerapro.basic.filter.settings;

import com.lemon.faceu.openglfilter.gpuimage.model.FaceModel;

public interface FilterSettings {

    void removeEntry(long bizId);

    void putFaceModel(FaceModel faceLevel);

    int get(String entryName, int defaultLevel);

    void setFirstFlag(int flag);

    void putInt(String entryName, int adjustLevel);

    void setLastFlag(int entryFlag);

    boolean isFirst();

    long getLastEntryId();

    int getDefaultInt(String intKey, int defaultVal);

    FaceModel getFaceModel();
}
