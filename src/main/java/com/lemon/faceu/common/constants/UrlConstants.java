package com.lemon.faceu.common.constants;

/**
 * Paths of the app's server; HttpScene puts the server address in front of them.
 */
public class UrlConstants {
    public static final String GLOBAL_CONFIG_URL = "/config/global";
    public static final String FILTER_CATALOGUE_URL = "/config/catalogue";
    public static final String STICKER_INFO_URL = "/config/sticker";
    public static final String SHARE_URL = "/share/upload";
}
