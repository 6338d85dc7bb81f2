package com.teltenia.camerapro.camera;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.lemon.faceu.plugin.camera.base.CameraBaseFragment;
import com.lemon.faceu.plugin.camera.frame.FrameCapture;
import com.lemon.faceu.plugin.camera.host.CameraHost;
import com.lm.fucamera.capture.CaptureRequest;
import com.lm.fucamera.display.CameraFrame;
import com.lm.fucamera.display.PhotoCallbacks;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.fragment.PermissionGuideFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CameraScreenBaseTest {
    final ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
    final FragmentActivity activity = controller.get();

    public static class CameraScreen extends CameraBaseFragment {
        int readyCount;

        @Override
        protected int getLayoutResId() {
            return R.layout.frag_camera_main;
        }

        com.lm.fucamera.display.CameraSession session() {
            return fuCameraView;
        }

        @Override
        protected void onCameraReady() {
            readyCount++;
        }
    }

    private void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void firstFrameMakesTheCameraReadyAndACaptureReachesTheHolder() {
        CameraScreen screen = new CameraScreen();
        show(screen);
        assertTrue(screen.hasFirstFrame());
        assertEquals(1, screen.readyCount);

        FrameCapture.getInstance().clear();
        CameraHost.INSTANCE.takePicture(screen.session(), new CaptureRequest(0, null,
                new PhotoCallbacks.FrameReceiver() {
                    @Override
                    public void onFrameReceived(CameraFrame frame) {
                        FrameCapture.getInstance().setFrame(frame);
                    }
                }));
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(FrameCapture.getInstance().getOriginalBitmap());

        // Switching sides reopens the camera, which is ready again after its first frame.
        screen.setCameraFacing(false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.isFrontCamera());
        assertEquals(2, screen.readyCount);
    }

    @Test
    public void permissionGuideOpensSettingsAndClosesOnceGranted() {
        CameraScreen screen = new CameraScreen();
        show(screen);
        screen.setInScreen(true);
        screen.setFragmentVisible();
        Bundle args = new Bundle();
        args.putBoolean("camera_permission", true);
        args.putString("permission_enter_from", "camera");
        screen.startFragmentForResult(14, PermissionGuideFragment.class, args);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment guide = screen.getChildFragmentManager().getFragments().get(0);
        TextView tips = (TextView) guide.getView().findViewById(R.id.tv_tips);
        assertEquals(activity.getString(R.string.str_camera_permission_tips), tips.getText().toString());

        guide.getView().findViewById(R.id.ll_camera_permission_tips).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(activity.getApplication()).getNextStartedActivity().getAction());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(guide.isAdded());
    }
}
