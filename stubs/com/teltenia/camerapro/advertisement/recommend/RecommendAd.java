// Stand-in for the ad SDK's recommended ad after a save. This build shows no ads.
package com.teltenia.camerapro.advertisement.recommend;

/**
 * Stand-in for the ad SDK's recommended ad after a save. This build shows no ads.
 */
public class RecommendAd {
}
