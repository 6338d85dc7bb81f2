/*
 * Supplies the video_share_status event name to the ShareResultReporter base for video share
 * results.
 */
package com.teltenia.camerapro.decorate;

/**
 * 分享视频状态统计
 * 埋点事件名为：video_share_status
 */
public class VideoShareStatus extends ShareResultReporter {

    @Override
    protected String getEventName() {
        return "video_share_status";
    }
}
