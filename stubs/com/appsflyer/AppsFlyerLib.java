// Stand-in for the install-attribution SDK: keeps what it is given, reports no attribution.
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private String mediaSource;
    private String campaign;
    private String siteId;
    private String devKey;
    private AppsFlyerConversionListener listener;
    private boolean tracking;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public synchronized void setPreinstallAttribution(String mediaSource, String campaign, String siteId) {
        this.mediaSource = mediaSource;
        this.campaign = campaign;
        this.siteId = siteId;
    }

    public synchronized AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        this.devKey = devKey;
        this.listener = listener;
        return this;
    }

    public synchronized void startTracking(Application application) {
        tracking = true;
        Log.i("AttributionStub", "startTracking: no attribution is reported");
    }
}
