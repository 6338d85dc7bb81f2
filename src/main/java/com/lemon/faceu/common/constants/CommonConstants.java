package com.lemon.faceu.common.constants;

import android.os.Environment;

public class CommonConstants {
    /**
     * The build's distribution channel; FuApplication replaces it with the stored one.
     */
    public static String CHANNEL = "DEBUG";

    public static final String BUGLY_APP_ID = "camerapro";

    public static class Flags {
        /**
         * Empty: the main process is the one named after the package.
         */
        public static final String MAIN_PROCESS_NAME = "";
    }

    public static final String ROOT_DIR = Environment.getExternalStorageDirectory().getPath() + "/CameraPro";

    public static final String IMAGE_DIR = ROOT_DIR + "/image";
    /** Where camera recordings are written. */
    public static final String RECORD_DIR = ROOT_DIR + "/video";
    public static final String AUDIO_DIR = ROOT_DIR + "/audio";
    public static final String THUMB_DIR = ROOT_DIR + "/thumb";
    public static final String STICKER_DIR = ROOT_DIR + "/sticker";
    public static final String FILTER_DIR = ROOT_DIR + "/filter";
    public static final String BEAUTY_DIR = ROOT_DIR + "/beauty";
    public static final String STYLE_DIR = ROOT_DIR + "/style";
    public static final String MUSIC_DIR = ROOT_DIR + "/music";
    public static final String SHARE_DIR = ROOT_DIR + "/share";
    public static final String UPGRADE_APK_DIR = ROOT_DIR + "/upgrade";
    public static final String DEFAULT_CROP_FOLDER = ROOT_DIR + "/crop";
    public static final String IMAGE_SAVE_DIR = IMAGE_DIR;
    public static final String WATERMARK_DIR = ROOT_DIR + "/watermark";
    public static final String FONT_DIR = ROOT_DIR + "/font";
    public static final String MODEL_DIR = ROOT_DIR + "/model";
    public static final String CACHE_DIR = ROOT_DIR + "/cache";
    // The last pictures the app received, saved and shared.
    public static final String receivedImagePath = CACHE_DIR + "/received.jpg";
    public static final String savedImagePath = IMAGE_DIR + "/saved.jpg";
    public static final String shareImagePath = SHARE_DIR + "/share.jpg";
    public static final String LOG_DIR = ROOT_DIR + "/log";
    public static final String RESOURCE_DIR = ROOT_DIR + "/resource";
    public static final String TEMP_DIR = ROOT_DIR + "/temp";
    public static final String COLLECTION_DIR = ROOT_DIR + "/collection";

    /**
     * Resources kept from an earlier install, copied once into RESOURCE_DIR.
     */
    public static final String COPY_SOURCE_DIR = ROOT_DIR + "/resource_bak";
    public static final String COPY_TARGET_DIR = RESOURCE_DIR;

    /**
     * The versionCode of the manifest.
     */
    public static final int VERSION_CODE = 1;
}
