package com.lemon.faceu.common.compatibility;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.net.NetworkUtils;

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
}
