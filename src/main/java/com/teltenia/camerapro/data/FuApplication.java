/*
 * Application entry point that loads the distribution channel, sets up crash reporting in every
 * process, and runs the heavier startup work only in the main process, before activating the
 * Facebook SDK. Multidex is installed in attachBaseContext so later code can load classes from
 * secondary dex files. The channel must be read before initBugly, which copies it into the
 * crash-report strategy. startDeferredInit then hands most of the setup to InitializeThread, which
 * runs alongside the rest of onCreate.
 */
package com.teltenia.camerapro.data;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.support.multidex.MultiDex;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.perf.PerfTimes;
import com.lemon.faceu.common.prefs.PrefsUtil;
import com.lemon.faceu.common.startup.StartupInitializer;
import com.lemon.faceu.common.util.ConfigUtil;
import com.lemon.faceu.monitor.Monitor;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lemon.faceu.sdk.utils.Logger;
import com.ss.android.tea.common.applog.AppLog;
import com.teltenia.camerapro.analytics.AnalyticsInitializer;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.report.AppConfigWatcher;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Map;

public class FuApplication extends Application {
    /**
     * Set at the start of onCreate; getContext returns null before that.
     */
    static FuApplication instance = null;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        instance = this;
        PerfTimes.appCreateTime = System.currentTimeMillis();
        initChannel();

        if (StringUtils.isMainProcess(this, CommonConstants.Flags.MAIN_PROCESS_NAME)) {
            initBugly(true);
            // Only the main process uploads crash reports and runs the deferred startup work.
            startDeferredInit();
        } else {
            initBugly(false);
        }

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(this);

        super.onCreate();
    }

    private void initChannel() {
        loadChannelFromPrefs();
    }

    private void startDeferredInit() {
        Monitor.getInstance().startTiming("application_oncreate_time");

        DataManager mgrApp = new DataManager(this);
        mgrApp.init();
        // Starts the background setup; the lines after it run at the same time as that thread.
        InitializeThread.startInit();

        configureBuglyDevice();
        AnalyticsInitializer.init(this);
        AppLog.setConfigUpdateListener(AppConfigWatcher.getInstance(this));

        Monitor.getInstance().stopTiming("application_oncreate_time");
        PerfTimes.deferredInitEnd = System.currentTimeMillis();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        EventReporter.getInstance().onDestroy();
        // Per the Android docs, onTerminate is called only in emulated process environments, so
        // this release does not run on real devices.
        DataModule.instance.release();
    }

    public static Context getContext() {
        return instance;
    }

    public static void logStep(String eventName) {
        Logger.i("FuApplication", eventName);
    }

    private void loadChannelFromPrefs() {
        // Falls back to DEBUG when no channel is stored; an empty stored string leaves
        // CommonConstants.CHANNEL unchanged.
        String channel = PrefsUtil.getSharedPrefs(this).getString("channel", "DEBUG");
        if (!StringUtils.isEmpty(channel)) {
            CommonConstants.CHANNEL = channel;
        }
    }

    private void initBugly(boolean mainProcess) {
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
        strategy.setAppChannel(CommonConstants.CHANNEL);
        strategy.setUploadProcess(mainProcess);
        strategy.setAppVersion("1.6.1.0");
        // Both overrides only delegate to the superclass, adding synchronization around the calls.
        strategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
            @Override
            public synchronized Map <String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                return super.onCrashHandleStart(crashType, errorType, errorMessage, errorStack);
            }


            @Override
            public synchronized byte[] onCrashHandleStart2GetExtraDatas(int i, String s, String s1, String s2) {
                return super.onCrashHandleStart2GetExtraDatas(i, s, s1, s2);
            }
        });

        Bugly.init(this, CommonConstants.BUGLY_APP_ID, false, strategy);

        Bugly.putUserData(this, "manufacturer", Build.MANUFACTURER);
        Bugly.putUserData(this, "model", Build.MODEL);
        Bugly.putUserData(this, "branch", "develop-oversea");
        Bugly.putUserData(this, "rev", "15497");
        Bugly.putUserData(this, "build", "2018/08/23 19:19:39.114");

        // Runs in every process, since initBugly is called on both branches of onCreate.
        StartupInitializer.getInstance().init();
    }

    private void configureBuglyDevice() {
        String bugly_dev_device_config_path = ConfigUtil.getString("beauty_pref_bugly_dev_device_config");
        // Only the exact string true marks this as a development device; null or any other value
        // leaves the default.
        if ("true".equals(bugly_dev_device_config_path)) {
            Bugly.setIsDevelopmentDevice(this, true);
        }
    }
}
