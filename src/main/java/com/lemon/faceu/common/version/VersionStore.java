package com.lemon.faceu.common.version;

import com.lemon.faceu.common.core.AppContext;

/**
 * The app version that took the last picture and the last video, kept in the config store.
 */
public class VersionStore {
    public static final String KEY_PICTURE_VERSION = "sys_picture_version";
    public static final String KEY_VIDEO_VERSION = "sys_video_version";

    public static void recordPictureVersion(String version) {
        AppContext.getInstance().getPreferences().setString(KEY_PICTURE_VERSION, version);
    }

    public static void recordVideoVersion(String version) {
        AppContext.getInstance().getPreferences().setString(KEY_VIDEO_VERSION, version);
    }
}
