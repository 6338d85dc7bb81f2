package com.teltenia.camerapro.receivers;

import com.lemon.faceu.sdk.event.Event;

/**
 * A download finished: what kind it was and where the file is.
 */
public class DownloadCompleteEvent extends Event {
    private final int downloadType;
    private final String filePath;

    public DownloadCompleteEvent(int downloadType, String filePath) {
        id = "DownloadFileEvent";
        this.downloadType = downloadType;
        this.filePath = filePath;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public String getFilePath() {
        return filePath;
    }
}
