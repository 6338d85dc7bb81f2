package com.teltenia.camerapro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.camera.MultiCameraFragment;
import com.teltenia.camerapro.mainpage.MainActivity;
import com.teltenia.camerapro.stubserver.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * The camera screen as LoadingPageActivity opens it (launch_case=launch_app), with the stub
 * server as the app's server and the user allowing what the screen asks for.
 */
public final class CameraScreen {
    public final StubServer server;
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final MultiCameraFragment camera;

    public CameraScreen() throws Exception {
        this(true);
    }

    /** Offline: the server's port is closed while the screen opens. */
    public CameraScreen(boolean online) throws Exception {
        this(online, new Intent().putExtra("launch_case", "launch_app"));
    }

    /** Opened with the given launch intent (the one LoadingPageActivity sent). */
    public CameraScreen(boolean online, Intent launch) throws Exception {
        server = AppStart.startServer();
        if (!online) {
            server.stop();
        }
        // the user has turned off the upgrade reminder (the server offers a newer version)
        AppContext.getInstance().getPreferences().setInt("sys_upgrade_remind_disabled", 1);
        Application app = RuntimeEnvironment.getApplication();
        AppStart.waitForThread("InitializeThread");
        controller = Robolectric.buildActivity(MainActivity.class, launch.setClassName(app, MainActivity.class.getName())).setup();
        activity = controller.get();
        idle();
        AppStart.answerPermissionRequest(activity);
        camera = (MultiCameraFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content_container);
    }

    /** The user allows what the screen asked for last. */
    public void allow() {
        idle();
        AppStart.answerPermissionRequest(activity);
    }

    /** The screen's bus listeners go with it, so later tests hear their events. */
    public void close() throws Exception {
        controller.pause().stop().destroy();
        AppContext.getInstance().getPreferences().setInt("sys_upgrade_remind_disabled", 0);
        AppStart.stopServer(server);
    }

    /**
     * A finger on the view's middle, the given share of its height down from its top, through the
     * window: whatever lies on top there takes it.
     */
    public void tapOnTheScreen(View view, float down) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() * down;
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the screen's animations run out. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("condition not met");
    }
}
