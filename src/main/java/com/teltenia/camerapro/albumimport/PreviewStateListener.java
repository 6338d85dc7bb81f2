package com.teltenia.camerapro.albumimport;

/**
 * Callbacks for preview prepare, start, pause and stop.
 */
public interface PreviewStateListener {
    void onPause();
    void onStart();
    void onStop();
    void onPrepare();
}
