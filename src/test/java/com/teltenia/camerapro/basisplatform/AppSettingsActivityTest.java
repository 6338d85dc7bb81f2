package com.teltenia.camerapro.basisplatform;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListView;

import com.lemon.faceu.common.constants.CommonConstants;

import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.storage.ConfigStorage;
import com.lemon.faceu.common.util.FileUtil;
import com.teltenia.camerapro.activity.open.ConfigGalleryPathActivity;
import com.teltenia.camerapro.basisplatform.appsetting.AppSettingsActivity;
import com.teltenia.camerapro.basisplatform.log.LogSharerActivity;
import com.teltenia.camerapro.basisplatform.notifysetting.NotificationSettingActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AppSettingsActivityTest {
    Application app;
    ActivityController<AppSettingsActivity> controller;
    AppSettingsActivity settings;

    @Before
    public void openFromCameraButton() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // As the camera's settings button opens it.
        Intent intent = new Intent(app, AppSettingsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller = Robolectric.buildActivity(AppSettingsActivity.class, intent).setup();
        settings = controller.get();
    }

    Preference pref(int keyId) {
        return settings.findPreference(settings.getString(keyId));
    }

    void toggle(int keyId) {
        ListView list = settings.findViewById(android.R.id.list);
        pref(keyId).getView(null, list).findViewById(R.id.switch_btn).performClick();
    }

    void click(int keyId) {
        Preference p = pref(keyId);
        p.getOnPreferenceClickListener().onPreferenceClick(p);
    }

    String nextAction() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getAction() != null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void autoSaveAndWatermarkReachTheEditor() {
        toggle(R.string.basis_platform_auto_save_media_key);
        toggle(R.string.basis_platform_water_mark_key);
        // Read back through the accessors the picture editor uses.
        AppContext core = AppContext.getInstance();
        assertEquals(1, core.getAccount().getUserSettings().getInt(20098, 0));
        assertEquals("empty", core.getAccount().getConfigStorage().getString(20080, "default"));
        assertEquals("false", core.getPreferences().getString("sys_setting_watermark_click", "true"));

        toggle(R.string.chat_end_not_share);
        assertEquals("stored inverted", 0, core.getSettings().getInt(20114, 1));
    }

    @Test
    public void codedItemsOpenTheirScreens() {
        AppContext.getInstance().getConfigStorage().setString(21011, "/pages/feedback.html");
        click(R.string.basis_platform_feedback_key);
        Intent feedback = shadowOf(app).getNextStartedActivity();
        assertEquals("com.teltenia.camerapro.open.web.webjs.WebJSActivity", feedback.getAction());
        assertTrue(feedback.getStringExtra("web_js_activity_arg_page_url").startsWith("/pages/feedback.html?lan="));

        click(R.string.basis_platform_notify_set_key);
        assertEquals(NotificationSettingActivity.class.getName(), nextAction());
        click(R.string.basis_platform_send_log_key);
        assertEquals(LogSharerActivity.class.getName(), nextAction());
        click(R.string.basis_platform_black_number_key);
        assertEquals("com.lemon.faceu.chat.blackaccount.blackaccountactivity", nextAction());
        click(R.string.basis_platform_camera_set_key);
        assertEquals(0, AppContext.getInstance().getPreferences().getInt("sys_red_dot_KEY_CAMERA_SETTING", 1));
    }

    @Test
    public void saveLocationRowChangesWherePicturesAndVideosAreSaved() {
        click(R.string.basis_platform_media_save_key);
        Intent open = shadowOf(app).getNextStartedActivity();
        ResolveInfo found = app.getPackageManager().resolveActivity(open, 0);
        assertEquals(ConfigGalleryPathActivity.class.getName(), found.activityInfo.name);
        ConfigGalleryPathActivity screen = Robolectric.buildActivity(ConfigGalleryPathActivity.class,
                open.setClassName(app, found.activityInfo.name)).setup().get();
        EditText path = screen.findViewById(R.id.et_media_save_path);
        assertEquals(CommonConstants.ROOT_DIR, path.getText().toString());

        String folder = new File(app.getFilesDir(), "Saved").getPath();
        path.setText(folder);
        try {
            screen.findViewById(R.id.btn_media_save_path).performClick();
            assertTrue(screen.isFinishing());
            assertEquals(folder + "/image", FileUtil.getPictureDir(false));
            assertEquals(folder + "/video", FileUtil.getPictureDir(true));
        } finally {
            AppContext.getInstance().getPreferences().setString(FileUtil.KEY_MEDIA_SAVE_DIR, CommonConstants.ROOT_DIR);
        }
    }

    @Test
    public void aboutSixTimesOrDeveloperModeOpensTheConsole() {
        for (int i = 0; i < 5; i++) {
            click(R.string.basis_platform_about_key);
        }
        assertNull(nextAction());
        click(R.string.basis_platform_about_key);
        assertEquals("com.gorgeous.lite.activity.command", nextAction());

        String devKey = settings.getString(R.string.basis_platform_developer_mode_key);
        assertNull("hidden while developer mode is off", settings.getPreferenceScreen().findPreference(devKey));
        AppContext.getInstance().setDeveloperMode(true);
        controller.pause().resume();
        Preference dev = settings.getPreferenceScreen().findPreference(devKey);
        dev.getOnPreferenceClickListener().onPreferenceClick(dev);
        assertEquals("com.gorgeous.lite.activity.command", nextAction());
        AppContext.getInstance().setDeveloperMode(false);
    }

    @Test
    public void clearCacheEmptiesTheCaches() throws Exception {
        File cached = new File(app.getCacheDir(), "picture.bin");
        assertTrue(cached.createNewFile());
        ConfigStorage settingsStore = AppContext.getInstance().getUserStorage().getSettings();
        settingsStore.setLong(20214, 5L);
        click(R.string.basis_platform_clear_cache_key);
        for (int i = 0; i < 100 && cached.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(cached.exists());
        assertEquals(0L, AppContext.getInstance().getSettings().getLong(20214, -1L));
    }
}
