package com.teltenia.camerapro.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lemon.faceu.common.http.HttpScene;
import com.lemon.share.ShareChannel;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.stubserver.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareSheetTest {

    static ShareItem item(ShareChannel channel) {
        ShareItem item = new ShareItem();
        item.shareChannel = channel;
        item.iconRes = R.drawable.share_icon;
        item.nameRes = R.string.str_screen_shot_share_btn;
        return item;
    }

    @Test
    public void shownSheetPassesTheTappedChannelAndCancelHidesIt() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ShareView sheet = new ShareView(activity);
        activity.setContentView(sheet, new ViewGroup.LayoutParams(1080, 1920));
        final List<ShareChannel> tapped = new ArrayList<>();
        sheet.setShareClickListener(tapped::add);
        sheet.setShareItemList(Arrays.asList(item(ShareChannel.WECHAT), item(ShareChannel.SYSTEM)));
        sheet.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertFalse("touches reach the list once it is in", sheet.onInterceptTouchEvent(null));

        ShareListView list = sheet.findViewById(R.id.share_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        list.getChildAt(1).performClick();
        assertEquals(Arrays.asList(ShareChannel.SYSTEM), tapped);

        sheet.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, sheet.getVisibility());

        // reopened while it still slides out, it stays open
        sheet.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        sheet.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).runOneTask(); // the slide-out's first frame
        sheet.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.VISIBLE, sheet.getVisibility());
    }

    @Test
    public void uploadRequestGetsTheShareAddress() throws Exception {
        StubServer server = AppStart.startServer();
        final List<String> got = new ArrayList<>();
        try {
            new ShareUploadRequest((name, token, url) -> got.addAll(Arrays.asList(name, token, url))).start(new JSONObject());
            for (int i = 0; i < 100 && got.isEmpty(); i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(Arrays.asList("share/5f1c.mp4", "upload-token-1", "/uploads/share/5f1c.mp4"), got);
        } finally {
            server.stop();
        }
        got.clear();
        new ShareUploadRequest((name, token, url) -> got.addAll(Arrays.asList(name, token, url))).start(new JSONObject());
        for (int i = 0; i < 100 && got.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.clearProperty(HttpScene.SERVER_PROPERTY);
        assertEquals("server gone: three nulls", Arrays.asList(null, null, null), got);
    }

    @Test
    public void sharedPictureIsTheDecoratedOne() {
        com.lemon.faceu.common.core.AppContext.getInstance().getSettings().setString(20080, "empty");
        android.graphics.Bitmap raw = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        raw.eraseColor(android.graphics.Color.BLACK);
        com.lemon.faceu.plugin.camera.frame.FrameCapture.getInstance().setFrame(new com.lm.fucamera.display.CameraFrame(raw));
        ShareImageHelper helper = ShareImageHelper.fromBundle(new android.os.Bundle());
        android.graphics.Bitmap decorated = raw.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
        decorated.eraseColor(android.graphics.Color.RED);
        com.lemon.faceu.plugin.camera.frame.FrameCapture.getInstance().setBitmap(decorated);

        String path = helper.prepareSharePath();
        int pixel = android.graphics.BitmapFactory.decodeFile(path).getPixel(4, 4);
        assertTrue("red as decorated, not the black frame", android.graphics.Color.red(pixel) > 200);
        assertEquals("the file is made once", path, helper.prepareSharePath());
    }

    @Test
    public void noPictureGivesNoPathAndTheNextCallSavesIt() {
        com.lemon.faceu.common.core.AppContext.getInstance().getSettings().setString(20080, "empty");
        com.lemon.faceu.plugin.camera.frame.FrameCapture.getInstance().clear();
        ShareImageHelper helper = ShareImageHelper.fromBundle(new android.os.Bundle());
        assertNull("nothing saved, nothing to share", helper.prepareSharePath());

        com.lemon.faceu.plugin.camera.frame.FrameCapture.getInstance().setBitmap(
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888));
        assertTrue(new java.io.File(helper.prepareSharePath()).length() > 0);
    }
}
