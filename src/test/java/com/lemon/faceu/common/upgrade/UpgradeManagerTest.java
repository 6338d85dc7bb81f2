package com.lemon.faceu.common.upgrade;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.events.UpdateResultEvent;
import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lemon.faceu.sdk.utils.FileUtils;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basisplatform.view.AppUpgradeAct;
import com.teltenia.camerapro.stubserver.StubServer;
import com.teltenia.camerapro.uimodule.view.NumberProgressBar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpgradeManagerTest {
    StubServer server;
    Application app;
    String offer;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
        app = RuntimeEnvironment.getApplication();
        FileUtils.delete(CommonConstants.UPGRADE_APK_DIR);
        AppStart.useAppStorage();
    }

    @After
    public void stopServer() throws Exception {
        AppStart.stopServer(server);
    }

    void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    AppUpgradeAct openPopup(String arg) {
        Intent intent = new Intent(app, AppUpgradeAct.class).putExtra("APP_UPGRADE_ARG", arg);
        AppUpgradeAct popup = Robolectric.buildActivity(AppUpgradeAct.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return popup;
    }

    @Test
    public void newerVersionIsDownloadedCheckedAndInstalled() throws Exception {
        EventBus.getInstance().register("UpdateResultEvent", new EventListener() {
            @Override
            public boolean onEvent(Event event) {
                offer = ((UpdateResultEvent) event).upgradeContent;
                return false;
            }
        });
        UpgradeManager.checkUpgrade();
        idleUntil(() -> offer != null);
        assertEquals("1.1.0", new JSONObject(offer).getString("version"));

        AppUpgradeAct popup = openPopup(offer);
        NumberProgressBar progress = popup.findViewById(R.id.update_number_progress_bar);
        popup.findViewById(R.id.btn_update_sure).performClick();
        File apk = new File(UpgradeManager.getApkPath(offer));
        idleUntil(() -> apk.exists() && !UpgradeManager.isDownloading().get());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals(100, progress.getProgress());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.teltenia.camerapro.fileprovider", install.getData().getAuthority());
    }

    @Test
    public void fileWithOtherMd5IsNotInstalled() throws Exception {
        File apk = new File(CommonConstants.UPGRADE_APK_DIR, "camerapro_1.1.0.apk");
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("tampered".getBytes());
        }
        shadowOf(app).clearNextStartedActivities();
        UpgradeManager.installApk(app, apk.getPath(), "bb222d0d8f7e880a5c75163bf5564f03");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(apk.exists());
        assertTrue(UpgradeManager.isNewer("1.10", "1.9"));
        assertFalse(UpgradeManager.isNewer("1.0.0", "1.0"));
    }

    @Test
    public void forcedUpgradeCannotBeDeclined() throws Exception {
        AppUpgradeAct popup = openPopup("{\"version\":\"2.0.0\",\"force_update\":1}");
        assertEquals(View.GONE, popup.findViewById(R.id.update_checkbox_container).getVisibility());
        popup.findViewById(R.id.btn_update_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
