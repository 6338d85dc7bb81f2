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

    public static final String DIR_1 = ROOT_DIR + "/image";
    public static final String DIR_2 = ROOT_DIR + "/video";
    public static final String DIR_3 = ROOT_DIR + "/audio";
    public static final String DIR_4 = ROOT_DIR + "/thumb";
    public static final String DIR_5 = ROOT_DIR + "/sticker";
    public static final String DIR_6 = ROOT_DIR + "/filter";
    public static final String DIR_7 = ROOT_DIR + "/beauty";
    public static final String DIR_8 = ROOT_DIR + "/style";
    public static final String DIR_9 = ROOT_DIR + "/music";
    public static final String DIR_10 = ROOT_DIR + "/share";
    public static final String DIR_11 = ROOT_DIR + "/upgrade";
    public static final String UPGRADE_APK_DIR = DIR_11;
    public static final String DIR_12 = ROOT_DIR + "/crop";
    public static final String IMAGE_SAVE_DIR = DIR_1;
    public static final String DEFAULT_CROP_FOLDER = DIR_12;
    public static final String DIR_13 = ROOT_DIR + "/watermark";
    public static final String DIR_14 = ROOT_DIR + "/font";
    public static final String DIR_15 = ROOT_DIR + "/model";
    public static final String DIR_16 = ROOT_DIR + "/cache";
    // The last pictures the app received, saved and shared.
    public static final String receivedImagePath = DIR_16 + "/received.jpg";
    public static final String savedImagePath = DIR_1 + "/saved.jpg";
    public static final String shareImagePath = DIR_10 + "/share.jpg";
    public static final String DIR_17 = ROOT_DIR + "/log";
    public static final String RESOURCE_DIR = ROOT_DIR + "/resource";
    public static final String LOG_DIR = DIR_17;
    public static final String TEMP_DIR = ROOT_DIR + "/temp";
    public static final String COLLECTION_DIR = ROOT_DIR + "/collection";
    /** Where camera recordings are written. */
    public static final String RECORD_DIR = DIR_2;

    /**
     * Resources kept from an earlier install, copied once into RESOURCE_DIR.
     */
    public static final String COPY_SOURCE_DIR = ROOT_DIR + "/resource_bak";
    public static final String COPY_TARGET_DIR = RESOURCE_DIR;

    public static final String IMAGE_DIR = DIR_1;
    public static final String SHARE_DIR = DIR_10;

    /**
     * The versionCode of the manifest.
     */
    public static final int VERSION_CODE = 1;
}
