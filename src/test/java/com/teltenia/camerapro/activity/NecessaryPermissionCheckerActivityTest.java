package com.teltenia.camerapro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.TextView;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.login.LoadingPageActivity;
import com.teltenia.camerapro.uimodule.widget.ConfirmDialog2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NecessaryPermissionCheckerActivityTest {
    Application app = RuntimeEnvironment.getApplication();

    /**
     * Comes to the foreground without storage permission and follows to the checker it opens.
     */
    NecessaryPermissionCheckerActivity openChecker() {
        Robolectric.buildActivity(LoadingPageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(NecessaryPermissionCheckerActivity.class.getName(), next.getComponent().getClassName());
        NecessaryPermissionCheckerActivity checker = Robolectric.buildActivity(NecessaryPermissionCheckerActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return checker;
    }

    void answer(NecessaryPermissionCheckerActivity checker, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(checker).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        if (result == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        checker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void grantingFinishesTheChecker() {
        NecessaryPermissionCheckerActivity checker = openChecker();
        answer(checker, PackageManager.PERMISSION_GRANTED);
        assertTrue(checker.isFinishing());
    }

    @Test
    public void permanentDenialOffersTheAppSettings() {
        NecessaryPermissionCheckerActivity checker = openChecker();
        answer(checker, PackageManager.PERMISSION_DENIED);
        assertFalse(checker.isFinishing());

        ConfirmDialog2 dialog = (ConfirmDialog2) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(checker.getString(R.string.str_open_sdcard_perm_request),
                ((TextView) dialog.findViewById(R.id.textview_confirm_dialog_title)).getText().toString());
        ((android.view.ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backMovesTheTaskAwayInsteadOfClosing() {
        NecessaryPermissionCheckerActivity checker = openChecker();
        assertTrue(checker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(checker.isFinishing());
    }
}
