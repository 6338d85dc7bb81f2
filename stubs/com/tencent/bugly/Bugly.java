// Stand-in for the crash-report SDK's entry class: keeps what it is given, uploads nothing.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

import com.tencent.bugly.crashreport.CrashReport;

import java.util.LinkedHashMap;
import java.util.Map;

public class Bugly {
    private static final String TAG = "CrashReportStub";

    private static String appId;
    private static boolean debug;
    private static CrashReport.UserStrategy strategy;
    private static boolean developmentDevice;
    private static final Map<String, String> userData = new LinkedHashMap<String, String>();

    public static synchronized void init(Context context, String appId, boolean debug,
            CrashReport.UserStrategy strategy) {
        Bugly.appId = appId;
        Bugly.debug = debug;
        Bugly.strategy = strategy;
        Log.i(TAG, "init appId=" + appId + " debug=" + debug);
    }

    public static synchronized void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }

    public static synchronized void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }
}
