package com.lemon.faceu.common.constants;

/**
 * Paths of the app's server; HttpScene puts the server address in front of them.
 */
public class UrlConstants {
    public static final String GLOBAL_CONFIG_URL = "/config/global";
    public static final String FILTER_CATALOGUE_URL = "/config/catalogue";
    public static final String STICKER_INFO_URL = "/config/sticker";
    public static final String URL_GET_EMOJI_STRUCT_INFO = "/emoji/struct";
    public static final String GET_EMOJI_GROUP_URL = "/emoji/group";
    public static final String SHARE_URL = "/share/upload";
}
