package com.teltenia.camerapro.screenshot;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lemon.faceu.common.util.FileUtil;
import com.teltenia.camerapro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScreenShotPagerTest {

    static String screenshot(String name) throws Exception {
        com.teltenia.camerapro.AppStart.useAppStorage();
        File file = new File(FileUtil.getTempDir(), name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    @Test
    public void pagesShowCachedShotsAndAPickCanBeRefused() throws Exception {
        List<String> paths = Arrays.asList(screenshot("shot0.png"), screenshot("shot1.png"));
        BitmapCache cache = new BitmapCache();
        ScreenShotPagerAdapter adapter = new ScreenShotPagerAdapter(paths, cache, 40, 80);
        final List<Integer> picks = new ArrayList<>();
        adapter.addListener((position, checked) -> {
            picks.add(position);
            return !checked || picks.size() < 2;
        });
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        View first = (View) adapter.instantiateItem(pager, 0);
        View second = (View) adapter.instantiateItem(pager, 1);
        ImageView image = first.findViewById(R.id.iv_captured_photo);
        Bitmap shown = null;
        for (int i = 0; i < 100 && shown == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
        }
        assertSame("decoded once, then served from the cache", shown, cache.getBitmap(paths.get(0), 40, 80).blockingFirst());

        image.performClick();
        assertTrue(((CheckBox) first.findViewById(R.id.cb_sss_need_share)).isChecked());
        CheckBox refused = second.findViewById(R.id.cb_sss_need_share);
        refused.performClick();
        assertFalse("the listener refused the second pick", refused.isChecked());
        assertEquals(Integer.valueOf(1), picks.get(1));
    }

    @Test
    public void screenShareSendsAtMostNinePicksAndKeepsTheNotShareChoice() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < 11; i++) {
            paths.add(screenshot("shot" + i + ".png"));
        }
        android.content.Intent open = new android.content.Intent().putStringArrayListExtra("EXTRA_SRCEENSHOTS_FILES", paths)
                .setClassName(RuntimeEnvironment.getApplication(), ScreenShotShareActivity.class.getName());
        ScreenShotShareActivity screen = org.robolectric.Robolectric.buildActivity(ScreenShotShareActivity.class, open).setup().get();
        for (int i = 0; i < 10; i++) {
            assertEquals("the tenth pick is refused", i < 9, screen.onSelectionChanged(i, true));
        }
        screen.findViewById(R.id.btn_share).performClick();
        android.content.Intent chooser = shadowOf(screen).getNextStartedActivity();
        android.content.Intent send = chooser.getParcelableExtra(android.content.Intent.EXTRA_INTENT);
        ArrayList<android.net.Uri> streams = send.getParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM);
        assertEquals(9, streams.size());
        assertEquals("content", streams.get(0).getScheme());

        ((CheckBox) screen.findViewById(R.id.screen_shot_share_or_not)).setChecked(true);
        assertEquals(0, com.lemon.faceu.common.core.AppContext.getInstance().getUserContext().getUserSettings().getInt(20114, -1));
    }
}
