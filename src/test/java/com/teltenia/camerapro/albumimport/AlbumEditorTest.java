package com.teltenia.camerapro.albumimport;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.common.effect.FilterEffect;
import com.lemon.faceu.common.http.HttpScene;
import com.lemon.faceu.common.level.FaceModelStore;
import com.lemon.faceu.common.util.FileUtil;
import com.lemon.faceu.openglfilter.gpuimage.filters.AdjustableFilter;
import com.lemon.faceu.openglfilter.gpuimage.group.MultiFilterGroup;
import com.ss.android.tea.common.applog.AppLog;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.R;
import com.teltenia.camerapro.albumimport.report.LooksStatUtil;
import com.teltenia.camerapro.basic.filter.beautyfilter.holder.ChildFilterHolder;
import com.teltenia.camerapro.basic.filter.beautyfilter.holder.GroupFilterHolder;
import com.teltenia.camerapro.basic.filter.settings.FilterListAdapter;
import com.teltenia.camerapro.effect2.DeviceUtils;
import com.teltenia.camerapro.effect2.EffectCatalogueTest;
import com.teltenia.camerapro.filter.FilterDownloader;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumEditorTest {
    StubServer server;
    ActivityController<GalleryActivity> controller;
    PhotoEditFragment editor;

    @Before
    public void startServer() throws Exception {
        server = AppStart.startServer();
    }

    @After
    public void stopServer() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        AppStart.stopServer(server);
    }

    /** The editor over a 40x30 JPEG, with the catalogue's lists filled. */
    void open() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff00ff00);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Intent intent = new Intent("com.teltenia.camerapro.albumimport.GalleryActivity");
        intent.putExtra("file_path", photo.getPath());
        controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        editor = controller.get().editor;
        EffectCatalogueTest.waitFor(() -> list(R.id.recycler_filter).getAdapter().getItemCount() > 0
                && editor.decoder.getFrame() != null);
    }

    RecyclerView list(int id) {
        return (RecyclerView) editor.getView().findViewById(id);
    }

    View view(int id) {
        return editor.getView().findViewById(id);
    }

    /** Selects the filter list's item at position once the filters are downloaded. */
    void applyFilter(int position) throws Exception {
        view(R.id.tv_filter).performClick();
        EffectCatalogueTest.waitFor(() -> AppContext.getInstance().getEffectStorage().getEffect(10026).getStatus() == 3
                && AppContext.getInstance().getEffectStorage().getEffect(10027).getStatus() == 3);
        ((FilterListAdapter) list(R.id.recycler_filter).getAdapter()).selectPosition(position);
        EffectCatalogueTest.waitFor(() -> slot10() != null);
    }

    AdjustableFilter slot10() {
        return (AdjustableFilter) ((MultiFilterGroup) editor.filterGroup).getFilter(10);
    }

    String appliedId() {
        return slot10().getId();
    }

    @Test
    public void opensWithThePickedPhotoAndItsFourTabs() throws Exception {
        open();
        assertEquals(40, editor.decoder.getFrame().width);
        assertEquals(30, editor.decoder.getFrame().height);
        assertEquals(View.VISIBLE, list(R.id.recycler_style).getVisibility());
        view(R.id.tv_makeups).performClick();
        assertEquals(View.VISIBLE, list(R.id.recycler_makeup).getVisibility());
        assertEquals(View.GONE, list(R.id.recycler_style).getVisibility());
        assertTrue(view(R.id.tv_makeups).isSelected());
        view(R.id.tv_beauty).performClick();
        assertEquals(View.VISIBLE, list(R.id.recycler_beauty).getVisibility());
        assertTrue(list(R.id.recycler_beauty).getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, view(R.id.flayout_effect_bar).getVisibility());
    }

    @Test
    public void retryLoadsTheCatalogueAfterAFailure() throws Exception {
        System.setProperty(HttpScene.SERVER_PROPERTY, "http://127.0.0.1:1");
        Intent intent = new Intent().putExtra("file_path", "/nothing.jpg");
        controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        editor = controller.get().editor;
        EffectCatalogueTest.waitFor(() -> view(R.id.tv_net_retry).getVisibility() == View.VISIBLE);
        System.setProperty(HttpScene.SERVER_PROPERTY, server.getBaseUrl());
        view(R.id.tv_net_retry).performClick();
        EffectCatalogueTest.waitFor(() -> view(R.id.flayout_effect_bar).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, view(R.id.tv_net_retry).getVisibility());
    }

    /** Whether the picture's filter chain holds a filter of the effect. */
    boolean chainHolds(long id) {
        for (com.lemon.faceu.openglfilter.gpuimage.base.GpuFilter filter : editor.filterGroup.getFilters()) {
            if (filter instanceof AdjustableFilter && ((AdjustableFilter) filter).getId().equals(String.valueOf(id))) {
                return true;
            }
        }
        return false;
    }

    /** Taps the list's first row once its effect's package is open. */
    void chooseFirstRow(int tab, int list) throws Exception {
        view(tab).performClick();
        EffectCatalogueTest.waitFor(() -> {
            GroupFilterHolder row = (GroupFilterHolder) list(list).findViewHolderForAdapterPosition(0);
            return row != null && row.imageView.getTag(R.id.filter_data_key) != null;
        });
        ((GroupFilterHolder) list(list).findViewHolderForAdapterPosition(0)).contentView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void beautyMakeupAndFilterReachThePhotoAndTheFilterTakesTheConfirmedLevel() throws Exception {
        open();
        // Smooth (beauty) and Coral under the Lips row (makeup) reach the picture's chain
        chooseFirstRow(R.id.tv_beauty, R.id.recycler_beauty);
        EffectCatalogueTest.waitFor(() -> chainHolds(81001));
        chooseFirstRow(R.id.tv_makeups, R.id.recycler_makeup);
        EffectCatalogueTest.waitFor(() -> chainHolds(60006));
        // Coral picked again from the opened row, as a child
        ((ChildFilterHolder) list(R.id.recycler_makeup).findViewHolderForAdapterPosition(1)).contentView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        applyFilter(1);
        assertEquals("10027", appliedId());
        View bar = view(R.id.gallery_facemodeleveladjustbar);
        bar.layout(0, 0, 500, 60);
        swipe(bar, 499, 499);
        assertEquals(100, FaceModelStore.getInstance().get("10027", 0));
        assertTrue(view(R.id.btn_save).isEnabled());
        view(R.id.btn_save).performClick();
        EffectCatalogueTest.waitFor(() -> controller.get().isFinishing());
        // the chain the photo was saved through: its Warm filter took the level
        assertEquals(100, slot10().getLevel(slot10().type));
        assertEquals("100", AppLog.getEvents().get(AppLog.getEvents().size() - 1).get("filter_rate"));
    }

    @Test
    public void swipeSelectsTheNextAndPreviousFilter() throws Exception {
        open();
        applyFilter(1);
        View layer = view(R.id.gallery_gesturebglayout);
        layer.layout(0, 0, 600, 800);
        swipe(layer, 100, 500);
        EffectCatalogueTest.waitFor(() -> appliedId().equals("10026"));
        swipe(layer, 500, 100);
        EffectCatalogueTest.waitFor(() -> appliedId().equals("10027"));
    }

    @Test
    public void aSwipeOverAnEmptyFilterListSelectsNothing() throws Exception {
        System.setProperty(HttpScene.SERVER_PROPERTY, "http://127.0.0.1:1");
        controller = Robolectric.buildActivity(GalleryActivity.class, new Intent().putExtra("file_path", "/nothing.jpg")).setup();
        shadowOf(Looper.getMainLooper()).idle();
        editor = controller.get().editor;
        EffectCatalogueTest.waitFor(() -> view(R.id.tv_net_retry).getVisibility() == View.VISIBLE);
        view(R.id.tv_filter).performClick();
        View layer = view(R.id.gallery_gesturebglayout);
        layer.layout(0, 0, 600, 800);
        swipe(layer, 500, 100);
        swipe(layer, 100, 500);
        assertEquals(0, list(R.id.recycler_filter).getAdapter().getItemCount());
    }

    static void swipe(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    @Test
    public void missingEffectsDownloadInTheBackground() throws Exception {
        // the camera had fetched the catalogue and the first style only (the queue's first id)
        new DeviceUtils().requestFilterInfo();
        EffectCatalogueTest.waitFor(() -> new DeviceUtils().getCachedFilterInfo() != null);
        FilterEffect style = AppContext.getInstance().getEffectStorage().getEffect(500002);
        new FilterDownloader(null).download(new DeviceUtils().getCachedFilterInfo().getPrefix(), style, style.getType());
        EffectCatalogueTest.waitFor(() -> AppContext.getInstance().getEffectStorage().getEffect(500002).getStatus() == 3);
        open();
        EffectCatalogueTest.waitFor(() -> AppContext.getInstance().getEffectStorage().getEffect(500002).getStatus() == 3
                && AppContext.getInstance().getEffectStorage().getEffect(60007).getStatus() == 3);
    }

    @Test
    public void aStyleAloneIsReportedOnSave() throws Exception {
        open();
        Map<String, String> stat = LooksStatUtil.buildStatParams(new SparseArray<>(), null, new FilterSettingsStore(), 500002L);
        assertEquals("500002", stat == null ? null : stat.get("looks_id"));
    }

    @Test
    public void changedPhotoAsksBeforeLeavingAndSaveWritesTheFileInTheSaveFolder() throws Exception {
        open();
        applyFilter(1);
        controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(controller.get().isFinishing());
        // the exit prompt is up; staying keeps the editor
        view(R.id.btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(view(R.id.btn_negative));
        assertFalse(controller.get().isFinishing());
        String folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Saved").getPath();
        AppContext.getInstance().getPreferences().setString(FileUtil.KEY_MEDIA_SAVE_DIR, folder);
        try {
            view(R.id.btn_save).performClick();
            EffectCatalogueTest.waitFor(() -> controller.get().isFinishing());
        } finally {
            AppContext.getInstance().getPreferences().setString(FileUtil.KEY_MEDIA_SAVE_DIR, CommonConstants.ROOT_DIR);
        }
        File saved = new File(shadowOf(controller.get()).getResultIntent().getStringExtra("file_path"));
        assertTrue(saved.length() > 0);
        assertEquals(folder + "/image", saved.getParent());
        Map<String, Object> stat = AppLog.getEvents().get(AppLog.getEvents().size() - 1);
        assertEquals("click_album_edit_page_option", stat.get("event"));
    }
}
