package com.teltenia.camerapro.analytics;

import android.app.Application;
import android.content.Context;

import com.appsflyer.g_2;
import com.appsflyer.i;
import com.lemon.faceu.common.config.CommonConstants;
import com.lemon.faceu.sdk.utils.Logger;

import java.util.Map;

public class AnalyticsInitializer {

    public static void init(Context context) {
        // Only builds from channels other than googleplay pass the channel name on, together with
        // two empty strings.
        if (!"googleplay".equals(CommonConstants.CHANNEL)) {
            i.nj().c(CommonConstants.CHANNEL, "", "");
        }

        g_2 listener = new g_2() {
            @Override
            public void d(Map<String, String> conversionData) {
                // Logs every conversion entry. Attribution data is received but ignored.
                for (String attrName : conversionData.keySet()) {
                    Logger.d("AppsFlyer_4.8.11", "attribute: " + attrName + " = " + conversionData.get(attrName));
                }
            }

            @Override
            public void L(String errorMessage) {
                Logger.d("AppsFlyer_4.8.11", "error getting conversion data: " + errorMessage);
            }

            @Override
            public void e(Map<String, String> attributionData) {
            }

            @Override
            public void M(String errorMessage) {
                Logger.d("AppsFlyer_4.8.11", "error onAttributionFailure : " + errorMessage);
            }
        };

        i.nj().a("YOUR_APPSFLYER_DEV_KEY", listener, context);
        // The context is cast to Application, so init must be given the application context or it
        // throws ClassCastException.
        i.nj().b((Application) context);
    }

}
