package com.teltenia.camerapro.stats.capture;

/**
 * What the video report tells besides the camera state: the style in use when recording.
 */
public class RecordSettings {
    private static final RecordSettings INSTANCE = new RecordSettings();

    public String effectTag = "";

    public static RecordSettings getInstance() {
        return INSTANCE;
    }
}
