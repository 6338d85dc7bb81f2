package com.teltenia.camerapro.mainpage;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.appsflyer.adx.custom.utils.AppUtils;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.core.ImmersiveConfig;
import com.lemon.faceu.common.events.DelayedInitEvent;
import com.lemon.faceu.common.events.FinishEntryEvent;
import com.lemon.faceu.common.events.ForceUpdateEvent;
import com.lemon.faceu.common.launch.LaunchTimestamps;
import com.lemon.faceu.common.launch.LaunchTrace;
import com.lemon.faceu.common.reddot.RedDotManager;
import com.lemon.faceu.common.upgrade.UpgradeManager;
import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.common.util.FileProviderUtil;
import com.lemon.faceu.common.util.KeyboardUtils;
import com.lemon.faceu.common.util.StatusBarUtils;
import com.lemon.faceu.openglfilter.gpuimage.state.GpuImageState;
import com.lemon.faceu.perf.TimeTracker;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.sdk.utils.StringUtils;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.advertisement.AdManager;
import com.teltenia.camerapro.camera.MultiCameraFragment;
import com.teltenia.camerapro.config.GlobalConfigFetcher;
import com.teltenia.camerapro.data.FuApplication;
import com.teltenia.camerapro.effect2.DeviceUtils;
import com.teltenia.camerapro.receivers.DownloadCompleteEvent;
import com.teltenia.camerapro.route.param.UriRouter;
import com.teltenia.camerapro.analytics.report.EventReporter;
import com.teltenia.camerapro.stats.report.StartupTracker;
import com.teltenia.camerapro.uimodule.activity.CommonActivity;
import com.teltenia.camerapro.uimodule.forceupdate.ForceUpdateActivity;
import com.teltenia.camerapro.uimodule.widget.ConfirmDialog;
import com.ss.android.tea.common.applog.AbtestConfig;

import java.io.File;

/**
 * Hosts the camera fragment. Download and login listeners live from onCreate to onDestroy. The
 * force-update listener lives from onResume to onPause, so a force update can only open while this
 * screen is in front.
 */
public class MainActivity extends CommonActivity implements MainPageListener {
    View rootView;
    RelativeLayout mainRelativeLayout;
    MultiCameraFragment cameraFragment;

    String launchCase = "";
    String launchUri = "";
    Handler mHandler;

    private boolean isInitialLaunch = true;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected boolean needsNetworkCallback() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_viewpager;
    }

    @Override
    protected void initContent(FrameLayout contentView, Bundle savedInstanceState) {
        // Screen metrics go into static DisplayUtil fields, which every later reader shares.
        rootView = contentView;
        RedDotManager.getInstance().init();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        DisplayUtil.screenWidthDp = StringUtils.pxToDp(this, dm.widthPixels);
        DisplayUtil.screenHeightDp = StringUtils.pxToDp(this, dm.heightPixels);
        DisplayUtil.density = dm.density;

        mainRelativeLayout = (RelativeLayout) findViewById(R.id.relativelayout_main_show);

        // The layout's container must hold a MultiCameraFragment; the calls below use it without a
        // null check.
        cameraFragment = (MultiCameraFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fl_fragment_content_container);

        // The fragment's arguments are the launch intent's extras (the upgrade push flag among them).
        cameraFragment.setArguments(getIntent().getExtras());
        cameraFragment.setInScreen(true);
        cameraFragment.setFragmentVisible();
        handleLaunchCase();
    }

    private void handleLaunchCase() {
        if (getIntent().hasExtra("launch_case")) {
            String launcheCase = getIntent().getStringExtra("launch_case");
            // LoadingPageActivity sends "launch_app" in this extra.
            if (!TextUtils.isEmpty(launcheCase) && cameraFragment != null) {
                cameraFragment.onLaunchCase(launcheCase);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the intent lets routing, and any later getIntent call, see the new uri instead
        // of the original launch intent.
        setIntent(intent);
        handleUriRouting(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        KeyboardUtils.hideKeyboard(this, rootView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        AdManager.getInstance().onAppStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (isImmersiveEnabled()) {
            StatusBarUtils.onFocusChanged(this, hasFocus);
        }
        if (hasFocus) {
            isInitialLaunch = false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LaunchTimestamps.mainCreateTime = System.currentTimeMillis();
        LaunchTrace.begin("CameraMainActivity onCreate");
        FuApplication.logStep("CameraMainActivity onCreate");

        int buildVersionSdk = Build.VERSION.SDK_INT;
        // On API 19 and below, the fullscreen flag and theme are applied before super.onCreate,
        // because a theme set after the window decor is created has no effect.
        if (buildVersionSdk <= 19) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setTheme(R.style.AppCompatFullScreenTheme);
            Logger.i("CameraMainActivity", "use compat theme");
        }
        Logger.i("CameraMainActivity", "build version sdk:%d", buildVersionSdk);

        TimeTracker.getInstance().start("mainActivity_launch_time");

        AppContext.getInstance().getPreferences().setInt(18, 0);
        mHandler = new Handler(getMainLooper());

        applyConfigDefaults();
        super.onCreate(savedInstanceState);
        AppUtils.showRate(this);

        // These must be unregistered with the same keys in onDestroy.
        EventBus.getInstance().register("DownloadFileEvent", downloadEventListener);
        EventBus.getInstance().register("LoginEvent", loginEventListener);
        // The camera's panels attach after onCreate; the launch uri's route runs once they exist.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                handleUriRouting(false);
            }
        });
        EventReporter.report("main_activity_onCreate");

        StartupTracker.trackMainCreate();

        if (getIntent() != null && getIntent().getBooleanExtra("is_from_start_event",
                false)) {
            FinishEntryEvent startEvent = new FinishEntryEvent();
            EventBus.getInstance().post(startEvent);
            Logger.i("CameraMainActivity",
                    "start from event, try finish ChooseEntryActivity");
        }

        applyAbTestConfig();
        postDelayedInit();

        if (isImmersiveEnabled()) {
            StatusBarUtils.applyStatusBar(this, true);
        }
    }

    /**
     * The flag is only logged. Only the "style" route reaches the camera fragment; every other
     * method is ignored.
     */
    void handleUriRouting(boolean test) {
        Logger.i("URouter", "called by onCreate():" + test);
        UriRouter.from(getIntent()).dispatch(new kotlin.jvm.functions.Function2() {
            @Override
            public Object invoke(Object o, Object o2) {
                return handleRoute((String) o, (Bundle) o2);
            }

            public kotlin.Unit handleRoute(final String method, final Bundle bundle) {
                if ("style".equals(method)) {
                    cameraFragment.sendEventBundle(method, bundle);
                }
                return null;
            }
        });
    }

    /**
     * Static, so the throttle is shared across instances for the whole process. Its initial 0
     * makes the first resume always fetch.
     */
    static long lastStatReportTime = 0;

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister("DownloadFileEvent", downloadEventListener);
        EventBus.getInstance().unregister("LoginEvent", loginEventListener);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Logger.i("CameraMainActivity", "OnKeyDown keyCode: " + keyCode);
        // The fragment handles keys first. Back then moves the task to the background instead of
        // finishing, so the camera activity stays alive.
        if (cameraFragment != null && cameraFragment.onKeyDown(keyCode, event)) {
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Logger.i("CameraMainActivity", "OnKeyUp keyCode: " + keyCode);
        if (cameraFragment != null && cameraFragment.onKeyUp(keyCode, event)) {
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    private boolean isImmersiveEnabled() {
        // Immersive mode is on during the initial launch regardless of ImmersiveConfig.
        return isInitialLaunch || ImmersiveConfig.isEnabled();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 0 means unset, so only the first resume in the process is recorded.
        if (LaunchTimestamps.mainResumeTime == 0) {
            LaunchTimestamps.mainResumeTime = System.currentTimeMillis();
        }

        FuApplication.logStep(" CameraMainActivity onResume");
        EventBus.getInstance().register("ForceUpdateEvent", forceUpdateListener);
        if (AppContext.getInstance().shouldCheckUpgrade()) {
            UpgradeManager.checkUpgrade();
        }

        // refresh the global config at most once an hour
        if (System.currentTimeMillis() - lastStatReportTime > 3600 * 1000) {
            GlobalConfigFetcher fetcher = new GlobalConfigFetcher();
            fetcher.requestGlobalConfig(771);
            lastStatReportTime = System.currentTimeMillis();
        }
        GpuImageState.activityResumed = true;

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                FuApplication.logStep(" CameraMainActivity onResume post");
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        EventBus.getInstance().unregister("ForceUpdateEvent", forceUpdateListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 4 && resultCode == RESULT_OK) {
        } else if (requestCode == 14 && (data != null && resultCode == RESULT_OK)) {
            if (cameraFragment.childFragment != null) {
                cameraFragment.childFragment.finish();
            }
            cameraFragment.pendingEffectId = data.getIntExtra("groupId", -1);
            resultCode = 0;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    EventListener forceUpdateListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            // Any error while reading the fields aborts without opening the screen. Only power 1
            // opens it, and the event is never marked consumed.
            ForceUpdateEvent forceUpdateEvent = (ForceUpdateEvent) event;

            int power = 0;
            String picUrl;
            String downloadString;
            int clearToken = 0;
            try {
                power = StringUtils.parseInt(forceUpdateEvent.data.getString("power"));
                picUrl = forceUpdateEvent.data.getString("picurl");
                downloadString = forceUpdateEvent.data.getString("downloadurl");
                clearToken = StringUtils.parseInt(forceUpdateEvent.data.getString("cleartoken"));
            } catch (Exception e) {
                Logger.e("CameraMainActivity", "get force update info faild, " + e.getMessage());
                return false;
            }
            if (power == 1) {
                Intent forceUpdateIntent = new Intent(MainActivity.this, ForceUpdateActivity.class);
                forceUpdateIntent.putExtra("pic_url", picUrl);
                forceUpdateIntent.putExtra("downloadurl", downloadString);
                forceUpdateIntent.putExtra("cleartoken", clearToken);
                startActivity(forceUpdateIntent);
            }

            return false;
        }

    };

    EventListener downloadEventListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            final DownloadCompleteEvent completeEvent = (DownloadCompleteEvent) event;
            boolean isHandle = false;

            // Only download type 16 is handled, and returning true marks the event consumed.
            if (completeEvent.getDownloadType() == 16) {
                ConfirmDialog confirmDialog = new ConfirmDialog(MainActivity.this);
                confirmDialog.setContent("确认安装火山小视频？");
                confirmDialog.setOkText(getString(R.string.str_confirm));
                confirmDialog.setOkListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri fileUri = FileProviderUtil.getUriForFile(new File(completeEvent.getFilePath()));
                        intent.setDataAndType(fileUri, "application/vnd.android.package-archive");

                        startActivity(intent);
                        dialog.dismiss();
                    }
                });
                confirmDialog.setCancelText(getString(R.string.str_cancel));
                confirmDialog.setCancelListener(new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                confirmDialog.setCancelText("取消");
                confirmDialog.show();
                isHandle = true;
            }

            return isHandle;
        }
    };

    EventListener loginEventListener = new EventListener() {
        @Override
        public boolean onEvent(Event event) {
            // On login, the global config is refetched regardless of the hourly throttle in
            // onResume. The two settings are reset before updateFilterStruct, and only when a
            // filter struct exists.
            GlobalConfigFetcher fetcher = new GlobalConfigFetcher();
            fetcher.requestGlobalConfig(771);

            DeviceUtils util = new DeviceUtils();
            if (util.getCachedFilterInfo() != null) {
                Logger.i("CameraMainActivity", "update filter struct");
                AppContext.getInstance().getUserContext().getSettings().setLong(20205, 0);
                AppContext.getInstance().getUserContext().getSettings().setInt(20215, 0);
                util.requestFilterInfo();
            }

            Logger.i("CameraMainActivity", "login event listener");
            return false;
        }
    };

    @Override
    protected boolean shouldFitSystemWindows() {
        return !isImmersiveEnabled();
    }

    /**
     * Fills gaps without overwriting. Setting 20044 goes into preference 28 only when that
     * preference is empty, and preference 31 goes into setting 20161 only when that setting is
     * empty. Nothing happens without a user context.
     */
    void applyConfigDefaults() {
        if (AppContext.getInstance().hasAccount()) {
            AppContext.getInstance().getUserContext().getSettings().setInt(20043, 0);

            if (StringUtils.isEmpty(AppContext.getInstance().getPreferences().getString(28))) {
                String faceupBeautyMode = AppContext.getInstance().getUserContext().getSettings().getString(20044);
                if (!TextUtils.isEmpty(faceupBeautyMode)) {
                    AppContext.getInstance().getPreferences().setString(28, faceupBeautyMode);
                }
            }
            String summerPrefs = AppContext.getInstance().getPreferences().getString(31);
            String summerConfig = AppContext.getInstance().getUserContext().getSettings().getString(20161);
            if (!StringUtils.isEmpty(summerPrefs) && StringUtils.isEmpty(summerConfig)) {
                AppContext.getInstance().getUserContext().getSettings().setString(20161, summerPrefs);
            }
        }
    }

    /**
     * 设置随机分类和推荐的AB实验
     */
    private void applyAbTestConfig() {
        // Missing experiments default to 0, and the values are rewritten on every onCreate.
        int stickerRandomCategory = AbtestConfig.getConfig("sticker_random_category_key", Integer.valueOf(0));
        AppContext.getInstance().getUserContext().getSettings().setInt(20220, stickerRandomCategory);

        int stickerRecommend = AbtestConfig.getConfig("sticker_item_rec_ab_test_key", Integer.valueOf(0));
        AppContext.getInstance().getUserContext().getSettings().setInt(21009, stickerRecommend);
    }

    /**
     * 异步延迟的任务放到这个方法中, 任务尽可能简单快速执行
     */
    private void postDelayedInit() {
        // Posting defers the event until after onCreate returns, instead of firing it during
        // creation.
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                EventBus.getInstance().post(new DelayedInitEvent());
            }
        });
    }
}
