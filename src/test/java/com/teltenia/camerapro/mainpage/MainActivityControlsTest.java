package com.teltenia.camerapro.mainpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lemon.faceu.common.compatibility.DeviceCompat;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.ConfigStorage;
import com.lemon.faceu.openglfilter.codec.CodecEvents;
import com.lemon.faceu.plugin.camera.grid.GridManager;
import com.lemon.faceu.sdk.event.EventBus;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.decorate.DecorateFragment;
import com.teltenia.camerapro.decorate.DecoratePictureFragment;
import com.teltenia.camerapro.stubserver.StubServer;

import com.lemon.faceu.common.events.UpdateResultEvent;
import com.lm.fucamera.display.CameraSession;
import com.teltenia.camerapro.basisplatform.view.UpgradeReminderFragment;
import com.teltenia.camerapro.gallery.ui.GalleryEntryUI;
import com.teltenia.camerapro.receivers.DownloadCompleteEvent;
import com.teltenia.camerapro.uimodule.view.EffectsButton;
import com.teltenia.camerapro.webjs.H5EntranceController;
import com.teltenia.camerapro.webjs.WebJSActivity;
import org.robolectric.shadows.ShadowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** The camera screen's controls, started as in MainActivityTest (stub server up, screen destroyed after). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityControlsTest {
    ActivityController<MainActivity> controller;
    StubServer server;
    MainActivity activity;
    ConfigStorage config = AppContext.getInstance().getConfigStorage();

    @Before
    public void useServer() throws Exception {
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 0f);
        server = AppStart.startServer();
        for (int key : new int[]{20093, 20092, 20171, 20095, 20154}) {
            config.setInt(key, 0);
        }
        config.setInt("sys_camera_composition", 0);
        config.setInt("sys_upgrade_remind_disabled", 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void close() throws Exception {
        controller.pause().stop().destroy();
        android.animation.ValueAnimator.class.getMethod("setDurationScale", float.class).invoke(null, 1f);
        AppStart.stopServer(server);
    }

    MainActivity start(Intent intent) {
        intent.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        idle(100);
        return activity;
    }

    MainActivity start() {
        return start(new Intent().putExtra("launch_case", "launch_app"));
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A finger held on the view for the given time. */
    static void hold(View view, long ms) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        idle(ms);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
        idle(1000);
    }

    View click(int id) {
        View view = activity.findViewById(id);
        view.performClick();
        idle(100);
        return view;
    }

    Object child() {
        return activity.cameraFragment.childFragment;
    }

    /** Back from the editor to the camera. */
    void closeChild() {
        activity.cameraFragment.childFragment.finish();
        idle(1000);
    }

    @Test
    public void holdRecordsShortHoldTakesAPhotoAndCellsCompose() {
        start();
        View shutter = activity.findViewById(R.id.btn_shutter);
        hold(shutter, 700);
        assertTrue("a hold under 500 ms of recording is a photo", child() instanceof DecoratePictureFragment);
        closeChild();

        click(R.id.btn_multi_grid);
        ((ViewGroup) activity.findViewById(R.id.rl_multi_grid_content)).getChildAt(4).performClick();
        idle(1000);
        hold(shutter, 1600);
        assertNull("one of two cells recorded", child());
        hold(shutter, 1600);
        assertTrue("both cells composed: the video editor opens", child() instanceof DecorateFragment);
    }

    @Test
    public void timerCountsDownThenCaptures() {
        start();
        click(R.id.btn_camera_time_lapse);
        tap(activity.findViewById(R.id.btn_shutter));
        assertFalse("counting down", ((TextView) activity.findViewById(R.id.tv_frag_camera_time_lapse_number)).getText().toString().isEmpty());
        idle(4000);
        assertTrue(child() instanceof DecoratePictureFragment);
        closeChild();
        click(R.id.btn_camera_time_lapse);
        assertEquals("7 s is stored", 2, config.getInt(20093, 0));
    }

    @Test
    public void touchToShootCapturesOnABlankTap() {
        start();
        View root = screen();
        tap(root);
        assertNull("without the setting a tap focuses", child());
        assertNotNull("front camera: metering", session().getFuCameraCore().meteringPoint);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.exposure_adjust_bar).getVisibility());
        click(R.id.btn_camera_touch);
        tap(root);
        idle(1000);
        assertTrue(child() instanceof DecoratePictureFragment);
    }

    @Test
    public void lightIsAppliedAtCapture() {
        start();
        click(R.id.btn_camera_light);
        if (!activity.getString(R.string.str_flash).equals(((TextView) activity.findViewById(R.id.tv_camera_light)).getText().toString())) {
            click(R.id.btn_camera_light);
        }
        tap(activity.findViewById(R.id.btn_shutter));
        View light = activity.findViewById(R.id.fl_front_increase_light);
        assertTrue("the front camera lights the screen or its torch",
                light.getVisibility() == View.VISIBLE || session().getFuCameraCore().getCamera().torchOn);
        idle(2000);
        assertTrue(child() instanceof DecoratePictureFragment);
        assertNotEquals(View.VISIBLE, light.getVisibility());
    }

    @Test
    public void switchesGuideLinesRatioCameraAndZoom() throws Exception {
        start();
        click(R.id.switch_hq_btn);
        assertEquals("high quality on", 1, config.getInt(20171, 0));
        View guide = activity.findViewById(R.id.camera_compositionview);
        assertNotEquals(View.VISIBLE, guide.getVisibility());
        click(R.id.btn_composition);
        assertEquals(View.VISIBLE, guide.getVisibility());

        click(R.id.btn_multi_grid);
        ((ViewGroup) activity.findViewById(R.id.rl_multi_grid_content)).getChildAt(2).performClick();
        idle(100);
        assertEquals(2, GridManager.getInstance().getGridItem().getId());
        ViewGroup.LayoutParams square = session().getLayoutParams();
        assertEquals("1:1", square.width, square.height);
        idle(1000);
        tap(activity.findViewById(R.id.btn_shutter));
        assertTrue("the shutter takes a photo after the ratio change", child() instanceof DecoratePictureFragment);
        waitFor(() -> com.lemon.faceu.plugin.camera.report.CaptureReporter.getInstance().lastReport != null);
        assertEquals("1:1", com.lemon.faceu.plugin.camera.report.CaptureReporter.getInstance().lastReport.getString("ratio"));
        closeChild();

        click(R.id.btn_switch_camera);
        assertFalse(activity.cameraFragment.isFrontCamera());
        View root = screen();
        for (int i = 0; i < 2; i++) {
            touch(root, MotionEvent.ACTION_DOWN, 300, 500);
            touch(root, MotionEvent.ACTION_UP, 300, 500);
            idle(60);
        }
        idle(1000);
        assertTrue("a double tap switches back", activity.cameraFragment.isFrontCamera());

        touch(root, MotionEvent.ACTION_DOWN, 200, 500);
        pinch(root, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100);
        pinch(root, MotionEvent.ACTION_MOVE, 200);
        pinch(root, MotionEvent.ACTION_MOVE, 300);
        assertTrue("pinch zooms in", session().getFuCameraCore().getCamera().zoom > 1f);

        controller.pause().stop().destroy();
        start();
        assertEquals("the ratio is kept", 2, GridManager.getInstance().getGridItem().getId());
    }

    @Test
    public void highQualityCaptureOnACapableDeviceOpensTheEditor() throws Exception {
        // a device the camera rates as capable: OpenGL ES 3, 4 GB of memory, not low on RAM, four
        // cores (the tests' argLine)
        org.robolectric.shadows.ShadowActivityManager manager = shadowOf((android.app.ActivityManager)
                RuntimeEnvironment.getApplication().getSystemService(android.content.Context.ACTIVITY_SERVICE));
        android.content.pm.ConfigurationInfo gl = new android.content.pm.ConfigurationInfo();
        gl.reqGlEsVersion = 0x30000;
        manager.setDeviceConfigurationInfo(gl);
        android.app.ActivityManager.MemoryInfo memory = new android.app.ActivityManager.MemoryInfo();
        memory.totalMem = 4L << 30;
        manager.setMemoryInfo(memory);
        start();
        click(R.id.switch_hq_btn);
        idle(1000);
        tap(activity.findViewById(R.id.btn_shutter));
        waitFor(() -> child() instanceof DecoratePictureFragment);
        assertEquals("the high-quality capture", 1, com.lemon.faceu.plugin.camera.config.CameraPlugin.lastMode);
    }

    @Test
    public void volumeKeyShootsAndSwipeSwitchesTheFilter() throws Exception {
        // not the first launch: the filter list is cached when the camera opens
        final com.teltenia.camerapro.basic.filter.FilterPresenter2 filters = new com.teltenia.camerapro.basic.filter.FilterPresenter2();
        filters.load(RuntimeEnvironment.getApplication(), true);
        waitFor(() -> filters.hasFilters());
        start();
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
        idle(1000);
        assertTrue(child() instanceof DecoratePictureFragment);
        closeChild();

        config.setInt(20197, 0);
        final TextView name = (TextView) activity.findViewById(R.id.tv_choose_filter_filter_name);
        final com.lemon.faceu.plugin.camera.misc.FilterMaterial before = filter();
        swipe(600, 100);
        assertEquals("swiped", 1, config.getInt(20197, 0));
        waitFor(() -> filter() != null && filter() != before && name.getText().length() > 0);
        final com.lemon.faceu.plugin.camera.misc.FilterMaterial next = filter();
        idle(1000);
        swipe(100, 600);
        waitFor(() -> filter() != next && name.getText().length() > 0);
    }

    @Test
    public void swipeSwitchesTheFilterOnAFirstStart() throws Exception {
        // no catalogue cached nor filter chosen: the catalogue loads while the camera is open, and
        // the filter panel was never opened; the swipe comes while the catalogue's downloads wait
        AppContext.getInstance().getPreferences().setString("filter_catalogue", "");
        AppContext.getInstance().getPreferences().setString("filter_selected_ids", "");
        java.util.concurrent.ThreadPoolExecutor downloads = AppStart.downloadWorker();
        java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1);
        for (int i = 0; i < 2; i++) {
            downloads.execute(() -> { try { held.await(); } catch (InterruptedException e) { } });
        }
        try {
            start();
            waitFor(() -> AppContext.getInstance().getEffectStorage().getEffect(60007L) != null
                    && AppContext.getInstance().getEffectStorage().getEffect(60007L).getStatus() == 1);
            swipe(600, 100);
        } finally {
            held.countDown();
        }
        // the downloads and the swipe's load end before the camera reads any of their reports
        for (int i = 0; i < 2400 && (downloads.getActiveCount() > 0 || !downloads.getQueue().isEmpty()); i++) {
            Thread.sleep(25);
        }
        AppStart.awaitDownloads();
        idle(1000);
        assertEquals("Warm", ((TextView) activity.findViewById(R.id.tv_choose_filter_filter_name)).getText().toString());
        assertEquals("the renderer keeps the swiped filter", 10027L, filter().materialId);
    }

    @Test
    public void switchCameraWordStaysUnderItsButtonWithTheFilterPanelOpen() {
        start();
        activity.findViewById(R.id.btn_filter).findViewById(R.id.btn_switch_face).performClick();
        idle(1000);
        View button = activity.findViewById(R.id.btn_switch_camera);
        View word = activity.findViewById(R.id.tv_switch_camera);
        assertEquals("under its button", button.getBottom(), word.getTop());
        assertEquals(button.getLeft(), word.getLeft());
        assertTrue("not at the screen's top left", word.getTop() > screen().getHeight() / 2 && word.getLeft() > 0);
    }

    @Test
    public void squarePreviewIsNotCoveredByTheWhiteBar() {
        start();
        click(R.id.btn_multi_grid);
        ((ViewGroup) activity.findViewById(R.id.rl_multi_grid_content)).getChildAt(2).performClick();
        idle(1000);
        com.teltenia.camerapro.view.CameraBgView bg = (com.teltenia.camerapro.view.CameraBgView) activity.findViewById(R.id.view_camera_bg);
        int[] preview = new int[2];
        int[] bar = new int[2];
        session().getLocationInWindow(preview);
        bg.getLocationInWindow(bar);
        assertTrue("the white bar starts at or below the preview's bottom",
                bar[1] + bg.getHeight() - bg.getTargetRectBottomHeight() >= preview[1] + session().getHeight());
    }

    void swipe(float from, float to) {
        View root = screen();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, 500, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (from + to) / 2, 500, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, to, 500, 0));
        idle(100);
    }

    /** The filter the camera's renderer stand-in was given. */
    com.lemon.faceu.plugin.camera.misc.FilterMaterial filter() throws Exception {
        java.lang.reflect.Field list = com.lemon.faceu.plugin.camera.base.CameraBaseFragment.class.getDeclaredField("filterList");
        list.setAccessible(true);
        com.lemon.faceu.plugin.camera.misc.FilterMaterial[] applied = (com.lemon.faceu.plugin.camera.misc.FilterMaterial[]) list.get(activity.cameraFragment);
        return applied.length > 5 ? applied[5] : null;
    }

    @Test
    public void galleryButtonAsksForStorageThenOpensTheCameraFolder() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start();
        click(R.id.btn_open_gallery);
        assertEquals("storage asked first", "android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(R.id.btn_open_gallery);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryEntryUI.class.getName(), gallery.getComponent().getClassName());
        assertEquals("Camera", gallery.getStringExtra("folder_name"));
    }

    @Test
    public void promoButtonOpensTheWebPage() throws Exception {
        start();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return H5EntranceController.getInstance().hasEntries();
            }
        });
        ((EffectsButton) activity.findViewById(R.id.h5_entrance_btn)).performClick();
        ShadowActivity.IntentForResult web = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(WebJSActivity.class.getName(), web.intent.getComponent().getClassName());
        assertEquals(14, web.requestCode);
    }

    @Test
    public void upgradeEventShowsTheReminder() throws Exception {
        config.setInt("sys_upgrade_remind_disabled", 0);
        config.setLong("sys_upgrade_remind_day", -1L);
        AppStart.useAppStorage();
        com.lemon.faceu.sdk.utils.FileUtils.delete(com.lemon.faceu.common.constants.CommonConstants.UPGRADE_APK_DIR);
        start();
        EventBus.getInstance().post(new UpdateResultEvent("{\"version\":\"9.0\",\"md5\":\"bb222d0d8f7e880a5c75163bf5564f03\","
                + "\"download_url\":\"/upgrade/camerapro-1.1.0.apk\"}"));
        idle(500);
        final UpgradeReminderFragment reminder = (UpgradeReminderFragment) child();

        // the optional update downloads the APK, closes, and the camera starts its install
        shadowOf(activity).clearNextStartedActivities();
        reminder.getView().findViewById(R.id.btn_update_sure).performClick();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return child() == null;
            }
        });
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
    }

    @Test
    public void upgradePushFlagOfTheLaunchPullsTheReminder() throws Exception {
        config.setInt("sys_upgrade_remind_disabled", 0);
        config.setLong("sys_upgrade_remind_day", -1L);
        // the hourly upgrade check was made: only the flag's pull can bring the reminder
        AppContext.getInstance().getPreferences().setLong(AppContext.KEY_UPGRADE_CHECK_TIME, System.currentTimeMillis());
        start(new Intent().putExtra("launch_case", "launch_app").putExtra("app_invalid_notify", true));
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return child() instanceof UpgradeReminderFragment;
            }
        });
        assertEquals("the pulled upgrade (type 1)", 1, ((UpgradeReminderFragment) child()).getArguments().getInt("app_upgrade_type"));
    }

    @Test
    public void micPromptOnAudioErrorAndCodecCrashSwitchesTheRecorder() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        start();
        View shutter = activity.findViewById(R.id.btn_shutter);
        hold(shutter, 1600);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EventBus.getInstance().post(new CodecEvents.CrashEvent());
        try {
            hold(shutter, 1600);
            assertTrue("the FFmpeg recorder next", DeviceCompat.recorderCompat.useFfmpeg);
            hold(shutter, 1600);
            assertTrue(child() instanceof DecorateFragment);
        } finally {
            DeviceCompat.recorderCompat.useFfmpeg = false;
            DeviceCompat.codecConfig.mediaCodecCrashed = false;
        }
    }

    @Test
    public void developerReadoutsShowTheAngleAndShapeSliders() {
        config.setInt(20095, 1);
        AppContext.getInstance().getPreferences().setString("pref_show_sticker_config", "true");
        try {
            start();
            TextView angle = (TextView) activity.findViewById(R.id.tv_phone_direction);
            assertTrue(angle.getText().toString().endsWith("0"));
            click(R.id.btn_multi_grid);
            ((ViewGroup) activity.findViewById(R.id.rl_multi_grid_content)).getChildAt(0).performClick();
            idle(100);
            assertEquals(View.VISIBLE, activity.findViewById(R.id.sb_change_param_value1).getVisibility());
        } finally {
            AppContext.getInstance().getPreferences().setString("pref_show_sticker_config", "");
        }
    }

    @Test
    public void downloadedApkLoginAndHourlyConfig() throws Exception {
        MainActivity.lastStatReportTime = 0;
        config.setString(21011, "");
        start();
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "/pages/feedback.html".equals(config.getString(21011));
            }
        });

        config.setString(21011, "");
        EventBus.getInstance().post(event("LoginEvent"));
        waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return "/pages/feedback.html".equals(config.getString(21011));
            }
        });

        EventBus.getInstance().post(new DownloadCompleteEvent(16, "/sdcard/app.apk"));
        idle(100);
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void captureUploadsTheExperienceSample() throws Exception {
        ConfigStorage settings = AppContext.getInstance().getUserContext().getSettings();
        settings.setInt(20154, 1);
        settings.setInt(20148, 1);
        settings.setInt(20149, 100);
        settings.setString(20150, "all");
        final java.io.File uploads = new java.io.File(System.getProperty("java.io.tmpdir"), "stub-uploads");
        final int before = uploads.exists() ? uploads.list().length : 0;
        try {
            start();
            tap(activity.findViewById(R.id.btn_shutter));
            waitFor(new java.util.concurrent.Callable<Boolean>() {
                public Boolean call() {
                    return uploads.exists() && uploads.list().length > before;
                }
            });
        } finally {
            settings.setInt(20154, 0);
        }
    }

    static com.lemon.faceu.sdk.event.Event event(String id) {
        com.lemon.faceu.sdk.event.Event event = new com.lemon.faceu.sdk.event.Event();
        event.id = id;
        return event;
    }

    /** Idles the screen until the condition holds (work on other threads posts back). */
    static void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(50);
            idle(50);
        }
        assertTrue(condition.call());
    }

    /** The camera layout (its gestures); touched at its centre, on the preview. */
    View screen() {
        return (View) activity.findViewById(R.id.fl_camera_preview).getParent();
    }

    static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f);
        touch(view, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f);
        idle(400);
    }

    static void pinch(View view, int action, float spread) {
        MotionEvent.PointerCoords a = new MotionEvent.PointerCoords();
        MotionEvent.PointerCoords b = new MotionEvent.PointerCoords();
        a.x = 300 - spread;
        b.x = 300 + spread;
        a.y = b.y = 500;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, new int[]{0, 1},
                new MotionEvent.PointerCoords[]{a, b}, 0, 1, 1, 0, 0, 0, 0));
        idle(20);
    }

    CameraSession session() {
        return find(activity.cameraFragment.getView());
    }

    static CameraSession find(View view) {
        if (view instanceof CameraSession) {
            return (CameraSession) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CameraSession found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
