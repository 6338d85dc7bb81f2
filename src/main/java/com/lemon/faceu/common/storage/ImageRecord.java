package com.lemon.faceu.common.storage;

/**
 * An image the app keeps on disk, with the message it came from.
 */
public class ImageRecord {
    long localId;
    String filePath;
    int msgType;

    public long getLocalId() {
        return localId;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getMsgType() {
        return msgType;
    }
}
