package com.teltenia.camerapro.gallery.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;

import com.lemon.faceu.common.core.AppContext;
import com.teltenia.camerapro.AppStart;
import com.teltenia.camerapro.CameraScreen;
import com.teltenia.camerapro.gallery.data.GalleryManager;
import com.teltenia.camerapro.gallery.data.GalleryMedia.MediaItem;
import com.teltenia.camerapro.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryEntryUITest {
    Application app;
    ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        resolver = app.getContentResolver();
        GalleryManager.release(true);
        AppStart.useAppStorage();
    }

    Uri insert(String name, String dir, String mime, byte[] data) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, dir);
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        Uri uri = resolver.insert(mime.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                : MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // As a device names the bucket: by the file's folder.
        ContentValues bucket = new ContentValues();
        bucket.put(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, dir.substring(dir.lastIndexOf('/') + 1));
        resolver.update(uri, bucket, null, null);
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            File file = new File(cursor.getString(0));
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(file)) {
                out.write(data);
            }
        }
        return uri;
    }

    static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Two pictures in Camera, one in Other (the newest). */
    void insertPictures() throws Exception {
        insert("a.jpg", "DCIM/Camera", "image/jpeg", jpeg());
        insert("b.jpg", "DCIM/Camera", "image/jpeg", jpeg());
        insert("c.jpg", "Pictures/Other", "image/jpeg", jpeg());
    }

    static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met");
    }

    /** As the camera's gallery button starts it. */
    static Intent cameraIntent() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GalleryEntryUI.class);
        intent.putExtra("folder_name", "Camera");
        intent.putExtra("enter_page", "photo_album_import_enter_gallery_page");
        intent.putExtra("query_media_type", 1);
        intent.putExtra("get_path_mode", true);
        return intent;
    }

    static Intent settingsIntent() {
        return new Intent("com.teltenia.camerapro.open.GalleryEntryUI").addCategory(Intent.CATEGORY_DEFAULT);
    }

    ThumbPreviewFragment open(Intent intent, final int items) throws Exception {
        GalleryEntryUI activity = Robolectric.buildActivity(GalleryEntryUI.class, intent).setup().get();
        final ThumbPreviewFragment grid = activity.galleryFragment;
        waitUntil(() -> grid.thumbAdapter.getItemCount() == items && grid.thumbList.getChildCount() == items);
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the permission check the app starts with
        }
        return grid;
    }

    static View cell(ThumbPreviewFragment grid, int position) {
        return grid.thumbList.findViewHolderForAdapterPosition(position).itemView;
    }

    static Intent started(ThumbPreviewFragment grid) {
        return shadowOf(grid.getActivity()).getNextStartedActivity();
    }

    @Test
    public void cameraButtonOpensCameraFolderWithItsPictures() throws Exception {
        insertPictures();
        ThumbPreviewFragment grid = open(cameraIntent(), 2);
        assertEquals("Camera", grid.titleView.getText().toString());
        assertTrue(grid.thumbAdapter.getItems().get(0).getPath().contains("/DCIM/Camera/b"));
    }

    @Test
    public void cameraGalleryButtonAsksStorageOpensCameraPicturesAndShowsTheNewest() throws Exception {
        insertPictures();
        CameraScreen screen = new CameraScreen();
        try {
            View button = screen.camera.getView().findViewById(com.teltenia.camerapro.R.id.btn_open_gallery);
            button.performClick();
            screen.allow();
            assertEquals(0, app.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
            button.performClick();
            final ThumbPreviewFragment grid = open(shadowOf(app).getNextStartedActivity(), 2);
            assertEquals("Camera", grid.titleView.getText().toString());

            // the camera's gallery picks (get-path mode: no selection, so no share or delete here)
            cell(grid, 1).performClick();
            Intent pick = started(grid);
            assertEquals("com.teltenia.camerapro.albumimport.GalleryActivity", pick.getComponent().getClassName());
            assertTrue(pick.getStringExtra("file_path").contains("/DCIM/Camera/a"));

            // back on the camera, the newest picture of the camera folder is on the gallery button
            screen.controller.pause().resume();
            final View recent = screen.camera.getView().findViewById(com.teltenia.camerapro.R.id.layout_open_gallery_preview);
            waitUntil(() -> recent.getVisibility() == View.VISIBLE);
        } finally {
            screen.close();
        }
    }

    @Test
    public void settingsActionOpensAllFolders() throws Exception {
        assertEquals(GalleryEntryUI.class.getName(),
                app.getPackageManager().queryIntentActivities(settingsIntent(), 0).get(0).activityInfo.name);
        insertPictures();
        ThumbPreviewFragment grid = open(settingsIntent(), 3);
        assertEquals("All pictures and videos", grid.titleView.getText().toString());
    }

    @Test
    public void folderListSwitchesFolderAndBackToAll() throws Exception {
        insertPictures();
        final ThumbPreviewFragment grid = open(cameraIntent(), 2);
        grid.titleView.performClick();
        assertTrue(grid.folderListView.isExpanded());
        final FolderListAdapter folders = grid.folderListView.getAdaptor();
        waitUntil(() -> folders.getCount() == 3);
        assertEquals(3, folders.totalCount);
        assertEquals("Other", folders.getFolderAt(1).name);
        assertEquals(2, folders.getFolderAt(2).count);

        // from the camera's folder straight to "All"
        grid.folderListView.listView.performItemClick(null, 0, 0);
        assertFalse(grid.folderListView.isExpanded());
        waitUntil(() -> grid.thumbAdapter.getItemCount() == 3);

        grid.titleView.performClick();
        grid.folderListView.listView.performItemClick(null, 1, 1);
        waitUntil(() -> grid.thumbAdapter.getItemCount() == 1);
        assertEquals("Other", grid.titleView.getText().toString());
    }

    @Test
    public void multiSelectStopsAtTheLimitAndSelectsAll() throws Exception {
        insertPictures();
        final ThumbPreviewFragment grid = open(settingsIntent().putExtra("max_select_count", 2), 3);
        cell(grid, 0).performLongClick();
        cell(grid, 1).performClick();
        cell(grid, 2).performClick();
        assertEquals("the third is refused", 2, grid.thumbAdapter.getSelectedCount());
        assertEquals("2 pictures, 0 videos selected", grid.titleView.getText().toString());
        cell(grid, 1).performClick();
        assertEquals(1, grid.thumbAdapter.getSelectedCount());

        grid.selectAllView.performClick();
        assertEquals(3, grid.thumbAdapter.getSelectedCount());
        grid.headerCancelView.performClick();
        assertEquals(0, grid.thumbAdapter.getSelectedCount());
    }

    @Test
    public void getPathPickSendsThePictureToTheAlbumEditor() throws Exception {
        insertPictures();
        insert("d.png", "DCIM/Camera", "image/png", new byte[]{1, 2, 3});
        ThumbPreviewFragment grid = open(cameraIntent(), 3);
        cell(grid, 0).performClick();
        assertNull("not a picture inside", started(grid));

        cell(grid, 1).performClick();
        Intent intent = started(grid);
        assertEquals("com.teltenia.camerapro.albumimport.GalleryActivity", intent.getComponent().getClassName());
        assertEquals(grid.thumbAdapter.getItems().get(1).getPath(), intent.getStringExtra("file_path"));
    }

    @Test
    public void aCellScrolledOnBeforeItsVideoThumbnailIsFoundKeepsItsPicture() throws Exception {
        insertPictures();
        ThumbPreviewFragment grid = open(settingsIntent(), 3);
        ThumbPreviewAdapter.ThumbViewHolder holder = (ThumbPreviewAdapter.ThumbViewHolder) grid.thumbList.findViewHolderForAdapterPosition(1);
        MediaItem video = new MediaItem(99, grid.thumbAdapter.getItems().get(0).getPath().replace(".jpg", ".mp4"), 2);
        grid.thumbAdapter.getItems().set(0, video); // a video whose thumbnail is not looked up yet
        grid.thumbAdapter.onBindViewHolder(holder, 0); // the lookup starts
        grid.thumbAdapter.onBindViewHolder(holder, 1); // scrolled on before the lookup is back
        // not the video's failed load: its placeholder is no bitmap
        waitUntil(() -> video.thumbLoaded && holder.thumbImage.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    @Test
    public void singleSelectionAfterScrollingClearsThePreviousCell() throws Exception {
        for (int i = 0; i < 30; i++) {
            insert(i + ".jpg", "DCIM/Camera", "image/jpeg", jpeg());
        }
        // the import pick: one picture at a time
        final ThumbPreviewFragment grid = Robolectric.buildActivity(GalleryEntryUI.class,
                cameraIntent().putExtra("query_biz_type", 2)).setup().get().galleryFragment;
        waitUntil(() -> grid.thumbAdapter.getItemCount() == 30 && grid.thumbList.getChildCount() > 0);
        cell(grid, 0).performClick();
        // scrolled away and back: the first picture is now in another cell
        grid.thumbList.scrollToPosition(29);
        waitUntil(() -> grid.thumbList.findViewHolderForAdapterPosition(0) == null);
        grid.thumbList.scrollToPosition(0);
        waitUntil(() -> grid.thumbList.findViewHolderForAdapterPosition(0) != null);
        cell(grid, 1).performClick();
        assertEquals(1, grid.thumbAdapter.getSelectedCount());
        assertFalse(((android.widget.CheckBox) cell(grid, 0).findViewById(com.teltenia.camerapro.R.id.media_cbx)).isChecked());
    }

    ImagePreviewFragment preview(ThumbPreviewFragment grid, int position) throws Exception {
        cell(grid, position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ImagePreviewFragment) grid.childFragment;
    }

    @Test
    public void previewShowsSwipesAndSharesOnePicture() throws Exception {
        insertPictures();
        final ThumbPreviewFragment grid = open(settingsIntent(), 3);
        final ImagePreviewFragment preview = preview(grid, 1);
        assertEquals(3, preview.adapter.getCount());
        assertEquals(1, preview.viewPager.getCurrentItem());
        waitUntil(() -> shown(preview).size() == 3);
        assertEquals(40, shown(preview).get(0).getWidth());

        preview.viewPager.setCurrentItem(2);
        preview.shareButton.performClick();
        Intent chooser = started(grid);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertTrue(grid.thumbAdapter.getItems().get(2).getPath().endsWith(stream.getPath().replace("/external", "")));
    }

    /** The pictures the pager's pages show. */
    static ArrayList<Bitmap> shown(ImagePreviewFragment preview) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        for (int i = 0; i < preview.viewPager.getChildCount(); i++) {
            GalleryZoomSafeImageView page = preview.viewPager.getChildAt(i).findViewById(com.teltenia.camerapro.R.id.civ_crop_image_view);
            if (page.bitmap != null) {
                bitmaps.add(page.bitmap);
            }
        }
        return bitmaps;
    }

    @Test
    public void sharesASelectionOfTwo() throws Exception {
        insertPictures();
        ThumbPreviewFragment grid = open(settingsIntent(), 3);
        cell(grid, 0).performLongClick();
        cell(grid, 2).performClick();
        grid.shareButton.performClick();
        Intent send = started(grid).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/*", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content", streams.get(1).getScheme());
        assertTrue(grid.thumbAdapter.getItems().get(2).getPath().endsWith(streams.get(1).getPath().replace("/external", "")));
    }

    int rows() {
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void deletesASelectionAndInPreview() throws Exception {
        insertPictures();
        final ThumbPreviewFragment grid = open(settingsIntent(), 3);
        MediaItem first = grid.thumbAdapter.getItems().get(0);
        cell(grid, 0).performLongClick();
        grid.deleteButton.performClick();
        grid.confirmDeleteView.performClick();
        assertFalse(new File(first.getPath()).exists());
        assertEquals(2, rows());
        assertEquals(2, grid.thumbAdapter.getItemCount());

        grid.headerCancelView.performClick();
        MediaItem shown = grid.thumbAdapter.getItems().get(0);
        final ImagePreviewFragment preview = preview(grid, 0);
        preview.deleteConfirmText.performClick();
        assertFalse(new File(shown.getPath()).exists());
        assertEquals(1, rows());
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitUntil(() -> grid.thumbAdapter.getItemCount() == 1 && preview.adapter.getCount() == 1);
    }

    @Test
    public void playsAVideoFromThePreview() throws Exception {
        insertPictures();
        insert("v.mp4", "Movies/Clips", "video/mp4", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        ThumbPreviewFragment grid = open(settingsIntent(), 4);
        MediaItem video = grid.thumbAdapter.getItems().get(0);
        assertTrue(video.isVideo());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ImagePreviewFragment preview = preview(grid, 0);
        preview.viewPager.getChildAt(0).findViewById(com.teltenia.camerapro.R.id.iv_video_play_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final GalleryVideoFragment player = (GalleryVideoFragment) preview.childFragment;
        waitUntil(() -> player.player.isPlaying());
        assertEquals(5000, player.player.getDuration());
    }

    GalleryEntryUI crop(int bizType) throws Exception {
        insertPictures();
        ThumbPreviewFragment grid = open(settingsIntent().putExtra("crop_mode", true).putExtra("query_biz_type", bizType), 3);
        cell(grid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final CropImageFragment crop = (CropImageFragment) grid.childFragment;
        waitUntil(() -> crop.sourceBitmap != null);
        crop.getView().findViewById(com.teltenia.camerapro.R.id.tv_save_crop_result).performClick();
        final GalleryEntryUI activity = (GalleryEntryUI) grid.getActivity();
        waitUntil(activity::isFinishing);
        return activity;
    }

    @Test
    public void cropReturnsTheCroppedFile() throws Exception {
        GalleryEntryUI activity = crop(1);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        File file = new File(shadowOf(activity).getResultIntent().getStringExtra("file_path"));
        assertTrue(file.getName().startsWith("crop_image_") && file.length() > 0);
    }

    @Test
    public void cropShowsAPictureTurnedUpsideDownUpright() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xffff0000);
        new android.graphics.Canvas(bitmap).drawRect(0, 15, 40, 30, new android.graphics.Paint());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        try (Cursor cursor = resolver.query(insert("r.jpg", "DCIM/Camera", "image/jpeg", out.toByteArray()),
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            assertTrue(com.teltenia.camerapro.gallery.utils.ExifUtil.saveOrientation(cursor.getString(0), 180));
        }
        ThumbPreviewFragment grid = open(settingsIntent().putExtra("crop_mode", true), 1);
        cell(grid, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final CropImageFragment crop = (CropImageFragment) grid.childFragment;
        waitUntil(() -> crop.sourceBitmap != null);
        int top = crop.sourceBitmap.getPixel(crop.sourceBitmap.getWidth() / 2, 1);
        assertTrue("the black half is on top", android.graphics.Color.red(top) < 60);
    }

    @Test
    public void cropUploadsTheAvatar() throws Exception {
        StubServer server = AppStart.startServer();
        try {
            GalleryEntryUI activity = crop(0);
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertNotEquals("", AppContext.getInstance().getAccount().getSettings().getString("user_avatar", ""));
        } finally {
            AppStart.stopServer(server);
        }
    }

    @Test
    public void quitsByBackAndByHeader() throws Exception {
        GalleryEntryUI activity = Robolectric.buildActivity(GalleryEntryUI.class, settingsIntent()).setup().get();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());

        activity = Robolectric.buildActivity(GalleryEntryUI.class, settingsIntent()).setup().get();
        activity.galleryFragment.headerText.performClick();
        assertTrue(activity.isFinishing());
    }
}
