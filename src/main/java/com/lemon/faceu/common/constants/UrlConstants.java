package com.lemon.faceu.common.constants;

/**
 * Paths of the app's server; HttpScene puts the server address in front of them.
 */
public class UrlConstants {
    public static final String GLOBAL_CONFIG_URL = "/config/global";
}
