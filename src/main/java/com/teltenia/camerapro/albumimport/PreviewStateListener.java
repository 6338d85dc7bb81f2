/*
 * Callbacks a preview host receives for pause, start, makeup tab selection and preparation.
 */
package com.teltenia.camerapro.albumimport;

public interface PreviewStateListener {
    void onPause2();
    void onStart2();
    void onMakeupTabSelected();
    void onPrepare();
}
