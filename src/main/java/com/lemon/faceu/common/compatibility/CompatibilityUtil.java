package com.lemon.faceu.common.compatibility;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.net.NetworkUtils;

import java.util.Locale;

public class CompatibilityUtil {

    /**
     * "wifi", "mobile", or empty without a connection.
     */
    public static String getNetworkType() {
        switch (NetworkUtils.getNetworkType(AppContext.getInstance().getContext())) {
            case NetworkUtils.NETWORK_WIFI:
                return "wifi";
            case NetworkUtils.NETWORK_MOBILE:
                return "mobile";
            default:
                return "";
        }
    }

    /**
     * The device's language, e.g. "en" or "zh-CN" when a country is set.
     */
    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
