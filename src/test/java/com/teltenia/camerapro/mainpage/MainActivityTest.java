package com.teltenia.camerapro.mainpage;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lemon.faceu.common.events.ForceUpdateEvent;
import com.lemon.faceu.plugin.camera.frame.FrameCapture;
import com.lemon.faceu.sdk.event.EventBus;
import com.teltenia.camerapro.CameraScreen;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.basisplatform.appsetting.AppSettingsActivity;
import com.teltenia.camerapro.decorate.DecoratePictureFragment;
import com.teltenia.camerapro.uimodule.forceupdate.ForceUpdateActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The camera screen as LoadingPageActivity starts it. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** The screen asks the server for its config on resume: the stub server answers at once. */
    CameraScreen screen;

    /** The camera screen's bus listeners go with it, so later tests hear their events. */
    @org.junit.After
    public void close() throws Exception {
        screen.close();
    }

    MainActivity start() throws Exception {
        screen = new CameraScreen();
        return screen.activity;
    }

    static void tap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void readyThenShutterTapOpensTheEditorWithThePicture() throws Exception {
        MainActivity activity = start();
        assertTrue("the preview shows its first frame", activity.cameraFragment.hasFirstFrame());
        for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; ) {
            assertNotEquals("the start opens no store page", "market", started.getScheme());
        }
        FrameCapture.getInstance().clear();

        tap(activity.findViewById(R.id.btn_shutter));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));

        assertTrue(activity.cameraFragment.childFragment instanceof DecoratePictureFragment);
        assertNotNull(FrameCapture.getInstance().getOriginalBitmap());
    }

    @Test
    public void settingsButtonBackAndForceUpdate() throws Exception {
        MainActivity activity = start();
        activity.findViewById(R.id.btn_camera_settings).performClick();
        assertEquals(AppSettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // while the front light shows, Back stays on the camera; then it sends the camera behind
        View light = activity.findViewById(R.id.fl_front_increase_light);
        light.setVisibility(View.VISIBLE);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(shadowOf(activity).isTaskMovedToBack());
        light.setVisibility(View.GONE);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse("Back keeps the camera alive", activity.isFinishing());

        EventBus.getInstance().post(new ForceUpdateEvent(new JSONObject(
                "{power:'1',picurl:'/p.png',downloadurl:'/app.apk',cleartoken:'0'}")));
        Intent update = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForceUpdateActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("/app.apk", update.getStringExtra("downloadurl"));
    }
}
