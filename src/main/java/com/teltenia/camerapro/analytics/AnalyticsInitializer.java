/*
 * Sets up AppsFlyer attribution at app start. Builds outside the Play channel first declare their
 * channel as the preinstall source. The SDK is then initialized with a listener that only logs
 * conversion data and failures, and tracking starts.
 */
package com.teltenia.camerapro.analytics;

import android.app.Application;
import android.content.Context;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.sdk.utils.Logger;

import java.util.Map;

public class AnalyticsInitializer {

    public static void init(Context context) {
        // Only builds whose channel differs from "googleplay" report a preinstall source, with the
        // channel name as media source and empty campaign and site values.
        if (!"googleplay".equals(CommonConstants.CHANNEL)) {
            AppsFlyerLib.getInstance().setPreinstallAttribution(CommonConstants.CHANNEL, "", "");
        }

        AppsFlyerConversionListener listener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                for (String attrName : conversionData.keySet()) {
                    Logger.d("AppsFlyer_4.8.11", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Logger.d("AppsFlyer_4.8.11", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Logger.d("AppsFlyer_4.8.11", "error onAttributionFailure : " + errorMessage);
            }
        };

        // init runs before startTracking, so the conversion listener is in place when tracking
        // begins.
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", listener, context);
        // The context must be the Application object itself; an Activity context fails this cast
        // with a ClassCastException.
        AppsFlyerLib.getInstance().startTracking((Application) context);
    }

}
