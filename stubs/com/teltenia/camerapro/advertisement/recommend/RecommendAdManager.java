// Stand-in for the ad SDK's recommended-ad manager: there are no ads to preload or show.
package com.teltenia.camerapro.advertisement.recommend;

import android.os.Bundle;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's recommended-ad manager: there are no ads to preload or show.
 */
public class RecommendAdManager {
    public static List<RecommendAd> getAds() {
        return Collections.emptyList();
    }

    public static boolean shouldPreload(RecommendAd ad) {
        return false;
    }

    public static void preload(RecommendAd ad) {
    }

    public static RecommendAd fromArguments(Bundle arguments) {
        return null;
    }
}
