/*
 * Supplies the pictures_share_status event name to the ShareResultReporter base for photo share
 * results.
 */
package com.teltenia.camerapro.decorate;

/**
 * 分享相片状态统计
 * 埋点事件名为：pictures_share_status
 */
public class PicturesShareStatus extends ShareResultReporter {

    @Override
    protected String getEventName() {
        return "pictures_share_status";
    }
}
