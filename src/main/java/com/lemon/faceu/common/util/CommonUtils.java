package com.lemon.faceu.common.util;

import android.media.MediaMetadataRetriever;

import com.lemon.faceu.common.events.FilterSelectEvent;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.StringUtils;

/**
 * The camera's current filter (the last one the filter panel selected) and media lengths.
 */
public class CommonUtils {
    static volatile long currentFilterId;

    static {
        EventBus.getInstance().register("FilterSelectEvent", new EventListener() {
            @Override
            public boolean onEvent(Event event) {
                currentFilterId = ((FilterSelectEvent) event).filterId;
                return false;
            }
        });
    }

    public static long getCurrentFilterId() {
        return currentFilterId;
    }

    /** The video's length in milliseconds, 0 when it cannot be read. */
    public static long getVideoDuration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            StringUtils.releaseQuietly(retriever);
        }
    }
}
