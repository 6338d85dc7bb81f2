package com.teltenia.camerapro.login;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.lemon.faceu.common.ad.AdConfig;
import com.lemon.faceu.common.ad.model.play.AdPlayModel;
import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.launch.LaunchTimestamps;
import com.lemon.faceu.common.launch.LaunchTrace;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.perf.TimeTracker;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.lemon.base.util.PermissionUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.data.FuApplication;
import com.teltenia.camerapro.mainpage.MainActivity;
import com.teltenia.camerapro.splash.SplashHelper;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.uimodule.activity.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Launch screen that always forwards to MainActivity and finishes. It passes along the launch or
 * deep-link uri and any ad model.
 */
public class LoadingPageActivity extends BaseActivity {
    private ImageView backgroundImage;
    private ImageView playImage;
    private ImageView skipImage;

    private long delayMillis;

    Handler handler;

    /**
     * Static, so the copy happens at most once per process, even if this activity is recreated.
     */
    private static boolean hasCopiedAssets = false;

    @Override
    protected boolean needsAccountCheck() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LaunchTrace.begin("LoadingPage onCreate");
        LaunchTimestamps.loadingCreateTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);
        FuApplication.logStep("LoadingPageActivity onCreate");

        handler = new Handler(Looper.getMainLooper());

        TimeTracker.getInstance().start("loadingActivity_oncreate_time");

        setContentView(R.layout.activity_advertisement);

        backgroundImage = (ImageView) findViewById(R.id.iv_background);
        playImage = (ImageView) findViewById(R.id.iv_play);
        skipImage = (ImageView) findViewById(R.id.iv_skip);

        // initView already starts MainActivity and calls finish. The steps below still run,
        // because finish only schedules teardown.
        initView();
        EventReporter.report("loading_page_activity_onCreate");

        saveDeepLinkUrl();

        // copy once per process when only the source location exists
        if (FileUtil.fileExists(CommonConstants.COPY_SOURCE_DIR) && !FileUtil.fileExists(CommonConstants.COPY_TARGET_DIR)
                && !hasCopiedAssets) {
            FileUtil.copyFile(CommonConstants.COPY_SOURCE_DIR, CommonConstants.COPY_TARGET_DIR);
            hasCopiedAssets = true;
        }

        TimeTracker.getInstance().end("loadingActivity_oncreate_time");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 11) {
            goToMainPage();
        }
    }

    /**
     * Clears its own field on the first run, so it fires at most once for this instance.
     */
    private Runnable goToMainRunnable = new Runnable() {
        @Override
        public void run() {
            goToMainRunnable = null;
            reportWaitState();
            goToMainPage();
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The delayed forward starts only once storage permission is held. onPause cancels it, so
        // the wait restarts on each resume.
        if (PermissionUtils.hasPermissions(this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            handler.postDelayed(goToMainRunnable, delayMillis);
        }
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(goToMainRunnable);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        initView();
    }

    private void goToMainPageDirect() {
        goToMainPage();
    }

    /**
     * Also runs from onNewIntent, so a new intent repeats the splash setup and forwards again.
     */
    void initView() {
        initDefaultAdvertisement();

        if (isDeepLinkIntent()) {
            goToMainPage();
        } else {
            goToMainPageDirect();
        }
    }

    private void goToMainPage() {
        openMainActivity(null);
    }

    private void openMainActivity(AdPlayModel adPlay) {
        FuApplication.logStep("goToMain");
        LaunchTimestamps.goToMainTime = System.currentTimeMillis();

        Intent intent;
        intent = new Intent(this, MainActivity.class);
        intent.putExtra("launch_case", "launch_app");

        // The intent data takes precedence. The "open_url" extra is used only when the data is
        // absent.
        Uri uri = getIntent().getData();
        if (null == uri) {
            uri = getDeepLinkUri();
        }
        if (uri != null) {
            intent.putExtra("uri_cmd_action",
                    uri.getQueryParameter("action"));
            intent.putExtra("uri_cmd_full", uri);
            // The uri is forwarded for any scheme, but only the "faceu" scheme marks the entry as
            // a deep link.
            if (isDeepLinkIntent()) {
                intent.putExtra("enter_case", "deeplink");
            }
        }
        if (adPlay != null) {
            intent.putExtra("ad_play", adPlay);

            // type 10 carries a link that replaces the launch uri
            if (adPlay.type == 10
                    && !StringUtils.isEmpty(adPlay.linkUrl)) {
                Uri adUri = Uri.parse(adPlay.linkUrl);
                if (adUri != null) {
                    intent.putExtra("uri_cmd_full", adUri);
                }
            }
        }

        FuApplication.logStep("start CameraMainActivity");
        startActivity(intent);
        // Finishing keeps Back in MainActivity from returning to this screen.
        finish();
        LaunchTrace.end("LoadingPage onCreate");
    }

    private void reportWaitState() {
        String wifiState;
        if (!AppContext.getInstance().isForeground()) {
            wifiState = "background_wait";
        } else {
            wifiState = "foreground_wait";
        }
        reportAdOperate(wifiState);
    }

    private void reportAdOperate(final String operate) {
        // Locale.US keeps the eight-digit date in ASCII digits whatever the device locale.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        final Date now = new Date();
        EventReporter.report("ad_play_operate", new HashMap<String, String>() {
            {
                put("operate", operate);
                put("date", dateFormat.format(now));
            }
        });
    }

    private void initDefaultAdvertisement() {
        if (!isDeepLinkIntent()) {
            SplashHelper.setup("default", this);
        }
    }

    private boolean isDeepLinkIntent() {
        boolean result = false;
        Uri uri = getDeepLinkUri();
        if (uri != null) {
            String scheme = uri.getScheme();
            // The scheme comparison is case-sensitive.
            if (!TextUtils.isEmpty(scheme) && "faceu".equals(scheme)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Returns the intent data, else the parsed "open_url" extra, else null.
     */
    private Uri getDeepLinkUri() {
        Intent intent = getIntent();
        Uri uri = null;
        if (intent != null) {
            uri = intent.getData();
            if (uri == null) {
                Bundle extras = intent.getExtras();
                if (extras != null) {
                    String openUrl = extras.getString("open_url");
                    if (!TextUtils.isEmpty(openUrl)) {
                        uri = Uri.parse(openUrl);
                    }
                }
            }
        }
        return uri;
    }

    /**
     * Preference 48 holds a "faceu" launch uri only while AdConfig keeps deep links. Otherwise it
     * is cleared on every launch. Only the intent data is checked here, not the "open_url" extra.
     */
    private void saveDeepLinkUrl() {
        if (AdConfig.shouldKeepDeepLink()) {
            if (getIntent() != null) {
                Uri uri = getIntent().getData();
                if (uri != null && "faceu".equals(uri.getScheme())) {
                    AppContext.getInstance().getPreferences().setString(48, uri.toString());
                } else {
                    AppContext.getInstance().getPreferences().setString(48, null);
                }
            }
        } else {
            AppContext.getInstance().getPreferences().setString(48, null);
        }
    }
}
