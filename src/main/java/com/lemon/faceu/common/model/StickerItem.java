package com.lemon.faceu.common.model;

/**
 * A cached sticker: its thumbnail and its data on disk.
 */
public class StickerItem {
    String thumbPath;
    String dataPath;

    public String getThumbPath() {
        return thumbPath;
    }

    public String getDataPath() {
        return dataPath;
    }
}
