package com.teltenia.camerapro.uimodule;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.teltenia.camerapro.R;
import com.teltenia.camerapro.activity.NecessaryPermissionCheckerActivity;
import com.teltenia.camerapro.stubserver.StubServer;
import com.teltenia.camerapro.uimodule.activity.FullScreenFragment;
import com.teltenia.camerapro.uimodule.forceupdate.ForceUpdateActivity;
import com.teltenia.camerapro.uimodule.prompt.PromptBuilder;
import com.teltenia.camerapro.uimodule.widget.ConfirmDialog;
import com.teltenia.camerapro.uimodule.widget.ConfirmFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The activity shell, the fragment stack, prompts, dialogs and the force-update screen.
 */
@RunWith(RobolectricTestRunner.class)
public class UiModuleTest {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A screen fragment that keeps what its children report. */
    public static class Host extends FullScreenFragment implements ConfirmFragment.ConfirmFragmentListener {
        final List<String> events = new ArrayList<>();
        Bundle lastData;

        @Override
        protected int getLayoutResId() {
            return R.layout.activity_force_update;
        }

        @Override
        protected void initView(View view, Bundle savedInstanceState) {
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle userData, Bundle data) {
            super.onFragmentResult(requestCode, resultCode, userData, data);
            events.add("result " + requestCode + " " + resultCode);
            lastData = data;
        }

        @Override
        public boolean onNegativeClicked(int requestCode, ConfirmFragment fragment) {
            events.add("negative " + requestCode);
            return false;
        }

        @Override
        public boolean onPositiveClicked(int requestCode, ConfirmFragment fragment) {
            events.add("positive " + requestCode);
            return false;
        }
    }

    static Host hostIn(NecessaryPermissionCheckerActivity activity, boolean visible) {
        Host host = new Host();
        activity.startFragment(1, host, null);
        idle();
        host.setInScreen(visible);
        host.setFragmentVisible();
        return host;
    }

    @Test
    public void popupFragmentWaitsForResume() {
        ActivityController<NecessaryPermissionCheckerActivity> controller =
                Robolectric.buildActivity(NecessaryPermissionCheckerActivity.class).create().start();
        NecessaryPermissionCheckerActivity activity = controller.get();
        Host host = new Host();
        activity.startFragment(1, host, null);
        idle();
        assertFalse(host.isAdded());
        controller.resume();
        idle();
        assertTrue(host.isAdded());
        FrameLayout popups = activity.findViewById(R.id.fl_popup_windows_container);
        assertEquals(1, popups.getChildCount());
    }

    @Test
    public void promptReportsThePressedButtonAndBackClosesTheChild() {
        NecessaryPermissionCheckerActivity activity = Robolectric.buildActivity(NecessaryPermissionCheckerActivity.class).setup().get();
        Host host = hostIn(activity, true);
        PromptBuilder prompt = new PromptBuilder();
        prompt.setContent("Delete?");
        prompt.setCancelText("No");
        prompt.setPositiveText("Yes");

        host.startChildRoute(7, prompt);
        idle();
        host.getView().findViewById(R.id.btn_positive).performClick();
        idle();
        host.startChildRoute(8, prompt);
        idle();
        host.getView().findViewById(R.id.btn_negative).performClick();
        idle();
        assertEquals("[positive 7, result 7 " + Activity.RESULT_OK + ", negative 8, result 8 "
                + Activity.RESULT_CANCELED + "]", host.events.toString());

        host.startChildRoute(9, prompt);
        idle();
        assertNotNull(host.childFragment);
        assertTrue(host.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        idle();
        assertNull(host.childFragment);
        assertTrue(host.isAdded());
    }

    @Test
    public void childStartedWhileHiddenWaitsUntilVisible() {
        NecessaryPermissionCheckerActivity activity = Robolectric.buildActivity(NecessaryPermissionCheckerActivity.class).setup().get();
        Host host = hostIn(activity, false);
        PromptBuilder prompt = new PromptBuilder();
        prompt.setContent("Later");
        host.startChildRoute(5, prompt);
        idle();
        assertNull("kept while hidden", host.childFragment);

        host.setInScreen(true);
        host.setFragmentVisible();
        idle();
        assertTrue(host.childFragment instanceof ConfirmFragment);
    }

    @Test
    public void menuReturnsTheChosenItem() {
        NecessaryPermissionCheckerActivity activity = Robolectric.buildActivity(NecessaryPermissionCheckerActivity.class).setup().get();
        Host host = hostIn(activity, true);
        com.teltenia.camerapro.uimodule.widget.PromptBuilder menu = new com.teltenia.camerapro.uimodule.widget.PromptBuilder();
        menu.addItem(11, "Camera");
        menu.addItem(12, "Album");
        host.startChildRoute(3, menu.build());
        idle();
        ListView list = host.getView().findViewById(R.id.lv_menu_fargment);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        idle();
        assertEquals("[result 3 " + Activity.RESULT_OK + "]", host.events.toString());
        assertEquals(12, host.lastData.getInt("menufragment:result"));
    }

    @Test
    public void confirmDialogCallsTheListenerOfItsButton() {
        NecessaryPermissionCheckerActivity activity = Robolectric.buildActivity(NecessaryPermissionCheckerActivity.class).setup().get();
        final List<String> clicks = new ArrayList<>();
        ConfirmDialog dialog = new ConfirmDialog(activity);
        dialog.setContent("Leave?");
        dialog.setOkListener((d, which) -> clicks.add("ok"));
        dialog.setCancelListener((d, which) -> clicks.add("cancel"));
        dialog.show();
        dialog.findViewById(R.id.btn_confirm_dialog_ok).performClick();
        dialog.findViewById(R.id.btn_confirm_dialog_cancel).performClick();
        assertEquals("[ok, cancel]", clicks.toString());
    }

    @Test
    public void forceUpdateShowsThePictureOpensTheLinkAndIgnoresBack() throws Exception {
        StubServer server = StubServer.start(0);
        try {
            Intent intent = new Intent().putExtra("pic_url", server.getBaseUrl() + "/update/picture.png")
                    .putExtra("downloadurl", "https://example.com/app.apk");
            ActivityController<ForceUpdateActivity> controller = Robolectric.buildActivity(ForceUpdateActivity.class, intent).setup();
            ForceUpdateActivity activity = controller.get();
            ImageView picture = activity.findViewById(R.id.iv_update_ver_content);
            for (int i = 0; i < 200 && picture.getDrawable() == null; i++) {
                Thread.sleep(50);
                idle();
            }
            assertNotNull(picture.getDrawable());
            assertEquals(8, ((android.graphics.drawable.BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());

            assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
            assertFalse(activity.isFinishing());

            activity.findViewById(R.id.btn_positive).performClick();
            idle();
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals("https://example.com/app.apk", opened.getDataString());
            assertTrue(activity.isFinishing());
        } finally {
            server.stop();
        }
    }
}
