package com.teltenia.camerapro.decorate;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.media.ExifInterface;
import android.support.v7.widget.RecyclerView;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.plugin.camera.frame.FrameCapture;
import com.teltenia.camerapro.view.CanvasView;

import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.CameraScreen;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.mainpage.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFromStartTest {
    CameraScreen screen;
    MainActivity main;

    @Before
    public void startApp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE);
        screen = new CameraScreen();
        main = screen.activity;
        idle(500);
    }

    @After
    public void close() throws Exception {
        screen.close(); // the app's listeners on the one event bus go with it
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    <T> T find(Class<T> type) {
        return find(type, main.getSupportFragmentManager());
    }

    static <T> T find(Class<T> type, android.support.v4.app.FragmentManager fm) {
        for (Fragment f : fm.getFragments()) {
            T found = type.isInstance(f) ? type.cast(f) : find(type, f.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    DecoratePictureFragment takePhoto() {
        View shutter = main.findViewById(R.id.btn_shutter);
        touch(shutter, MotionEvent.ACTION_DOWN);
        touch(shutter, MotionEvent.ACTION_UP);
        idle(2000);
        return find(DecoratePictureFragment.class);
    }

    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 100 && !done.call(); i++) {
            idle(100);
            Thread.sleep(30);
        }
    }

    @Test
    public void photoGetsTextStickerAndStrokeAndIsSavedToTheAlbum() throws Exception {
        AppContext.getInstance().getSysPrefs().setInt("sys_picture_save_times", 0);
        com.lemon.faceu.common.util.FileUtil.deleteDir(CommonConstants.IMAGE_DIR); // the album folder outlives other tests
        AppContext.getInstance().getPreferences().setInt("decorate_save_tip_shown", 0);
        AppContext.getInstance().getAccount().getConfigStorage().setString(20080, "default");
        final DecoratePictureFragment editor = takePhoto();
        assertNotNull(editor);
        View root = editor.getView();
        Bitmap picture = FrameCapture.getInstance().getOriginalBitmap();

        root.findViewById(R.id.btn_frag_decorate_dialog).performClick();
        EditText text = root.findViewById(R.id.et_frag_decorate_move);
        text.setText("Hello");
        text.onEditorAction(EditorInfo.IME_ACTION_DONE);
        idle(500);

        root.findViewById(R.id.btn_frag_decorate_chartlet).performClick();
        idle(100);
        final RecyclerView stickers = (RecyclerView) ((ViewGroup) root.findViewById(R.id.fl_frag_decorate_gallery)).getChildAt(0);
        waitFor(() -> stickers.getAdapter() != null && stickers.getAdapter().getItemCount() > 1);
        final ImageView cell = (ImageView) layOut(stickers).getChildAt(1);
        waitFor(() -> cell.getDrawable() != null);
        assertNotNull("the cell shows the sticker's small image", cell.getDrawable());
        cell.performClick();
        waitFor(() -> editor.decorateEditor.emojiViews.size() == 1);
        finger(160, 197, 60, 300); // the sticker placed in the middle is moved down to the left
        root.findViewById(R.id.btn_frag_decorate_chartlet).performClick();
        layOut(stickers).getChildAt(1).performClick();
        waitFor(() -> editor.decorateEditor.emojiViews.size() == 2);
        finger(160, 197, 160, 197); // a tap on the second sticker opens the gallery for it
        layOut(stickers).getChildAt(0).performClick();
        assertEquals(1, editor.decorateEditor.emojiViews.size());

        root.findViewById(R.id.btn_frag_decorate_paint).performClick();
        CanvasView canvas = root.findViewById(R.id.dt_frag_decorate_canvas);
        finger(10, 120, 300, 120);
        finger(10, 160, 300, 160);
        assertEquals(2, canvas.getDrawPath().size());
        View undo = root.findViewById(R.id.btn_frag_decorate_paint_undo);
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.performClick();
        assertEquals(1, canvas.getDrawPath().size());
        root.findViewById(R.id.btn_frag_decorate_paint).performClick();

        View save = root.findViewById(R.id.btn_frag_decorate_save);
        touch(save, MotionEvent.ACTION_DOWN);
        touch(save, MotionEvent.ACTION_UP);
        waitFor(() -> editor.saveButton.isEndSuccess());
        File[] saved = new File(CommonConstants.IMAGE_DIR).listFiles();
        assertEquals(1, saved.length);
        assertEquals(ExifInterface.ORIENTATION_NORMAL,
                new ExifInterface(saved[0].getPath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, 0));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        assertEquals(picture.getWidth(), jpeg.getWidth());
        assertTrue("stroke", changed(jpeg, picture, 100, 116, 200, 124));
        assertFalse("undone stroke", changed(jpeg, picture, 100, 156, 200, 164));
        assertTrue("moved sticker", changed(jpeg, picture, 50, 290, 70, 310));
        assertFalse("deleted sticker", changed(jpeg, picture, 150, 185, 170, 205));
        assertTrue("text", changed(jpeg, picture, 130, 230, 190, 250));
        assertTrue("watermark", changed(jpeg, picture, 10, 340, 170, 385));
        assertTrue(org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getPath()));
        TextView tip = root.findViewById(R.id.tv_frag_decorate_save_tip);
        assertEquals(main.getString(R.string.str_save_success_click_back), tip.getText().toString());
        assertEquals(1, AppContext.getInstance().getSysPrefs().getInt("sys_picture_save_times", 0));
    }

    @Test
    public void volumeKeySavesAndClosesAndTheAutoSaveSettingSavesOnOpening() throws Exception {
        com.lemon.faceu.common.util.FileUtil.deleteDir(CommonConstants.IMAGE_DIR);
        final DecoratePictureFragment editor = takePhoto();
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitFor(() -> find(DecoratePictureFragment.class) == null);
        assertTrue(editor.saveButton.isEndSuccess());
        assertEquals(1, new File(CommonConstants.IMAGE_DIR).listFiles().length);

        AppContext.getInstance().getAccount().getUserSettings().setInt(20098, 1);
        try {
            takePhoto();
            waitFor(() -> new File(CommonConstants.IMAGE_DIR).listFiles().length == 2);
            assertEquals(2, new File(CommonConstants.IMAGE_DIR).listFiles().length);
        } finally {
            AppContext.getInstance().getAccount().getUserSettings().setInt(20098, 0);
        }
    }

    @Test
    public void shareSendsTheDecoratedPictureToTheSystemShare() throws Exception {
        DecoratePictureFragment editor = takePhoto();
        AppStart.useAppStorage();
        editor.getView().findViewById(R.id.btn_frag_decorate_next).performClick();
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        android.net.Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(main.getContentResolver().openInputStream(stream).read() >= 0);
        assertEquals("", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void cancelClosesAPlainPictureAndAsksBeforeDroppingEdits() throws Exception {
        int[] cameraWords = {R.id.tv_open_gallery, R.id.tv_switch_camera};
        DecoratePictureFragment editor = takePhoto();
        for (int word : cameraWords) {
            assertFalse("the camera's words go with their buttons", main.findViewById(word).isShown());
        }
        editor.getView().findViewById(R.id.btn_frag_decorate_cancel).performClick();
        idle(1000);
        assertNull(find(DecoratePictureFragment.class));
        for (int word : cameraWords) {
            assertTrue(main.findViewById(word).isShown());
        }

        editor = takePhoto();
        editor.getView().findViewById(R.id.btn_frag_decorate_paint).performClick();
        CanvasView canvas = editor.getView().findViewById(R.id.dt_frag_decorate_canvas);
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 10, 40));
        canvas.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 100, 40));
        idle(600);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(600);
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        confirm.findViewById(R.id.btn_confirm_dialog_ok).performClick();
        idle(2000);
        assertNull(find(DecoratePictureFragment.class));
    }

    @Test
    public void watermarkFollowsTheSettingAndIsSavedUprightFromTheBackCamera() throws Exception {
        main.findViewById(R.id.btn_switch_camera).performClick();
        idle(1000);
        com.lemon.faceu.common.util.FileUtil.deleteDir(CommonConstants.IMAGE_DIR);
        AppContext.getInstance().getAccount().getConfigStorage().setString(20080, "empty");
        DecoratePictureFragment editor = takePhoto();
        assertEquals(View.GONE, editor.getView().findViewById(R.id.iv_watermark).getVisibility());
        main.findViewById(R.id.btn_frag_decorate_cancel).performClick();
        idle(1000);
        AppContext.getInstance().getAccount().getConfigStorage().setString(20080, "default");
        editor = takePhoto();
        View watermark = editor.getView().findViewById(R.id.iv_watermark);
        assertEquals(View.VISIBLE, watermark.getVisibility());
        assertTrue(watermark.getBottom() > editor.getView().getHeight() / 2);

        Bitmap picture = FrameCapture.getInstance().getOriginalBitmap();
        main.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        waitFor(() -> find(DecoratePictureFragment.class) == null);
        Bitmap jpeg = BitmapFactory.decodeFile(new File(CommonConstants.IMAGE_DIR).listFiles()[0].getPath());
        assertTrue("watermark in the lower left corner", changed(jpeg, picture, 10, 340, 170, 385));
        assertFalse("nothing along the left edge", changed(jpeg, picture, 0, 0, 40, 300));
    }

    @Test
    public void musicButtonOpensTheChooserAtTheBottomAndBackClosesIt() throws Exception {
        DecoratePictureFragment editor = takePhoto();
        View root = editor.getView();
        root.findViewById(R.id.btn_frag_decorate_music).performClick();
        idle(100);
        View pages = root.findViewById(R.id.vp_choose_audio_pages);
        assertEquals(View.VISIBLE, pages.getVisibility());
        View panel = (View) pages.getParent();
        assertEquals(((View) panel.getParent()).getHeight(), panel.getBottom());
        assertEquals(View.GONE, root.findViewById(R.id.btn_frag_decorate_save).getVisibility());

        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertNotNull(find(DecoratePictureFragment.class));
        for (int id : new int[]{R.id.btn_frag_decorate_save, R.id.btn_frag_decorate_next, R.id.btn_frag_decorate_cancel}) {
            assertEquals(View.VISIBLE, root.findViewById(id).getVisibility());
        }
    }

    @Test
    public void tapsOnTheEditorDoNotReachTheCameraButtonsUnderIt() throws Exception {
        AppContext.getInstance().getUserData().getConfig().setInt(20171, 0);
        View settings = main.findViewById(R.id.btn_camera_settings);
        View hd = main.findViewById(R.id.switch_hq_btn);
        main.findViewById(R.id.btn_multi_grid).performClick();
        ((ViewGroup) main.findViewById(R.id.rl_multi_grid_content)).getChildAt(2).performClick(); // 1:1, the picture below the top bar
        idle(1000);
        takePhoto();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        screen.tapOnTheScreen(settings, 0.1f); // near their tops, above the editor's tools
        screen.tapOnTheScreen(hd, 0.1f);
        assertNull("no app settings", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("HQ stays off", 0, AppContext.getInstance().getUserData().getConfig().getInt(20171, 0));
    }

    @Test
    public void holdingTheShutterRecordsIntoTheVideoEditor() throws Exception {
        View shutter = main.findViewById(R.id.btn_shutter);
        touch(shutter, MotionEvent.ACTION_DOWN);
        idle(3000);
        touch(shutter, MotionEvent.ACTION_UP);
        idle(3000);
        waitFor(() -> find(DecorateFragment.class) != null); // the recorder ends on its own thread
        DecorateFragment editor = find(DecorateFragment.class);
        assertNotNull(editor);
        waitFor(() -> editor.player != null);
        ViewGroup tools = (ViewGroup) editor.decorateEditor.toolsLayout;
        View sound = tools.getChildAt(tools.getChildCount() - 1);
        assertTrue("the video plays with its sound", sound.isSelected());
        sound.performClick();
        assertFalse(editor.originalSoundOn);
        sound.performClick();
        assertTrue(editor.originalSoundOn);

        AppContext.getInstance().getGlobalSettings().setInt(199, 1);
        editor.getView().findViewById(R.id.layout_frag_decorate_wallpaper).performClick();
        assertEquals(0, AppContext.getInstance().getGlobalSettings().getInt(199, 1));
    }

    /** True when some pixel of the rectangle differs clearly from the captured picture. */
    static boolean changed(Bitmap saved, Bitmap picture, int left, int top, int right, int bottom) {
        for (int x = left; x < right; x++) {
            for (int y = top; y < bottom; y++) {
                int a = saved.getPixel(x, y);
                int b = picture.getPixel(x, y);
                if (Math.abs(Color.red(a) - Color.red(b)) + Math.abs(Color.green(a) - Color.green(b))
                        + Math.abs(Color.blue(a) - Color.blue(b)) > 150) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger put down at (x1, y1), moved to (x2, y2) and lifted, on the screen. */
    void finger(float x1, float y1, float x2, float y2) {
        View screen = main.getWindow().getDecorView();
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, x1, y1));
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, x2, y2));
        screen.dispatchTouchEvent(event(MotionEvent.ACTION_UP, x2, y2));
        idle(100);
    }

    static RecyclerView layOut(RecyclerView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 480, 300);
        return grid;
    }

    static MotionEvent event(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }
}
