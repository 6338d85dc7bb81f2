package com.teltenia.camerapro.permission;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {
    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void grantStateFollowsTheSystem() {
        assertEquals(0, PermissionManager.isPermissionGranted(app, Manifest.permission.CAMERA));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(1, PermissionManager.isPermissionGranted(app, Manifest.permission.CAMERA));
    }

    @Test
    public void appSettingsOpenForThisApp() {
        PermissionManager.openAppSettings(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:" + app.getPackageName(), intent.getDataString());
    }
}
