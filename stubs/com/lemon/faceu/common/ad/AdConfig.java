// Stand-in for the ad service's config: no ad server here, so its defaults stand.
package com.lemon.faceu.common.ad;

public class AdConfig {

    /**
     * The ad service's default keeps a launch deep link for later.
     */
    public static boolean shouldKeepDeepLink() {
        return true;
    }
}
