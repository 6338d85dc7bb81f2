package com.teltenia.camerapro.camera.controller.main;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lemon.faceu.sdk.event.Event;
import com.lemon.faceu.sdk.event.EventBus;
import com.lemon.faceu.sdk.event.EventListener;
import com.lm.camerabase.device.CameraDevice;
import com.lm.fucamera.display.CameraSession;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.camera.ShutterButton;
import com.teltenia.camerapro.camera.controller.main.permission.MicPermissionController;
import com.teltenia.camerapro.camera.controller.main.recorder.RecorderController;
import com.teltenia.camerapro.camera.controller.main.setting.CameraSettingOverlay;
import com.teltenia.camerapro.camera.controller.main.setting.SettingHost;
import com.teltenia.camerapro.camera.controller.main.setting.SettingRefresher;
import com.teltenia.camerapro.camera.controller.main.shutter.ShutterController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CameraControllersTest {
    final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    final View root = LayoutInflater.from(activity).inflate(R.layout.frag_camera_main, null);
    final List<String> calls = new ArrayList<>();

    @Before
    public void show() {
        activity.setContentView(root);
    }

    private void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, 10, 10, 0));
    }

    @Test
    public void shutterTapTakesPhotoAndHoldRecords() {
        ShutterController shutter = new ShutterController(root, 0);
        final boolean[] busy = {false};
        shutter.setShutterListener(new ShutterButton.ShutterEventListener() {
            public boolean onPressCheck() { calls.add("check"); return busy[0]; }
            public void onTap() { calls.add("tap"); }
            public boolean onLongPress() { return false; }
            public void onLongPressRelease() { calls.add("release"); }
            public void onPressDown() { calls.add("down"); }
            public void onPressUp() { calls.add("up"); }
        });
        View button = root.findViewById(R.id.btn_shutter);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        assertEquals("[check, tap]", calls.toString());

        calls.clear();
        touch(button, MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
        touch(button, MotionEvent.ACTION_UP);
        assertEquals("[check, down, up]", calls.toString());

        // A busy screen rejects the press; a disabled shutter ignores it.
        calls.clear();
        busy[0] = true;
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        shutter.updateClickable(1);
        touch(button, MotionEvent.ACTION_DOWN);
        assertEquals("[check]", calls.toString());
        assertFalse(shutter.isClickEnabled());
    }

    @Test
    public void ratioPanelOpensAndReportsTheChosenGrid() {
        ViewGroup content = (ViewGroup) root.findViewById(R.id.rl_multi_grid_content);
        final boolean[] closedOthers = {false};
        CameraSettingOverlay overlay = new CameraSettingOverlay(content, new SettingHost() {
            public void setPanelVisible(boolean visible) { }
            public boolean isLightAvailable() { return false; }
            public boolean isGridAvailable() { return true; }
            public void onLightSwitched(boolean on) { }
            public void onGridChanged(int gridStatus, int mutiGridStatus) { calls.add(gridStatus + ">" + mutiGridStatus); }
        }, new SettingRefresher() {
            public void onSettingsClosed() { closedOthers[0] = true; }
        });
        assertEquals(View.GONE, content.getVisibility());
        root.findViewById(R.id.btn_multi_grid).performClick();
        assertEquals(View.VISIBLE, content.getVisibility());
        assertTrue(closedOthers[0]);
        // Back closes the open panel and is consumed.
        assertTrue(overlay.onKeyDown(KeyEvent.KEYCODE_BACK, null));
        assertEquals(View.GONE, content.getVisibility());
        assertFalse(overlay.onKeyDown(KeyEvent.KEYCODE_BACK, null));

        root.findViewById(R.id.btn_multi_grid).performClick();
        content.getChildAt(2).performClick();
        assertEquals("[1>2]", calls.toString());
        assertEquals(View.GONE, content.getVisibility());
    }

    @Test
    public void micPromptOpensAppSettings() {
        MicPermissionController controller = new MicPermissionController();
        controller.checkAudioPermission(activity);
        shadowOf(Looper.getMainLooper()).idle();
        // The system request is denied for good: the app's own prompt follows.
        activity.getSupportFragmentManager().findFragmentByTag("permission_request").onRequestPermissionsResult(
                42, new String[]{Manifest.permission.RECORD_AUDIO}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(controller.popupShowing);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm_dialog_ok).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());
        assertFalse(controller.popupShowing);
    }

    @Test
    public void recordingWritesItsFileAndEndsWithTheStopEvent() {
        RecorderController.RecorderCallback callback = new RecorderController.RecorderCallback() {
            public void setWatermarkEnabled(boolean enabled) { }
            public void onRecordFinished(String absolutePath) { calls.add("finished"); }
            public void onIOError(Throwable e) { calls.add("io:" + e.getClass().getSimpleName()); }
            public void onAudioError(Throwable e) { calls.add("audio"); }
            public void onRecordError(Throwable t) { calls.add("error"); }
        };
        RecorderController controller = new RecorderController(callback);
        CameraSession session = new CameraSession(activity);
        session.open(new CameraDevice(true), null);
        // Without the microphone permission the start fails.
        assertTrue(controller.startRecord(activity, session, 0, true));
        assertEquals("[io:AudioUninitializedException]", calls.toString());

        calls.clear();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        EventListener stopListener = new EventListener() {
            public boolean onEvent(Event event) { calls.add(event.getId()); return false; }
        };
        EventBus.getInstance().register("EncoderStopEvent", stopListener);
        assertFalse(controller.startRecord(activity, session, 0, true));
        String path = controller.stopRecord(session, "none");
        EventBus.getInstance().unregister("EncoderStopEvent", stopListener);
        assertTrue(path.endsWith(".mp4"));
        assertTrue(new File(path).length() > 0);
        assertEquals("[EncoderStopEvent]", calls.toString());
    }
}
