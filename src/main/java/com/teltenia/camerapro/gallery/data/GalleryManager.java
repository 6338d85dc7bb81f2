package com.teltenia.camerapro.gallery.data;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.lemon.faceu.common.util.DisplayUtil;
import com.lemon.faceu.sdk.utils.Logger;
import com.lemon.faceu.common.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * The gallery's data side: queries the media store's pictures and videos, groups them into
 * folders, deletes media and loads pictures. Answers go to the listeners on a worker thread;
 * getTaskExecutor() brings work back to the main thread.
 */
public class GalleryManager {
    private static final String TAG = "GalleryManager";
    private static GalleryManager instance;

    /** Bit 1: external storage, bit 2: internal storage. */
    int sourceType = 3;
    /** Bit 1: pictures, bit 2: videos. */
    int mediaType = 3;
    String currentFolder;
    List<String> requestedFolders = new ArrayList<>();
    /** Counts the folder queries; only the newest one may report. Guarded by this. */
    int queryGeneration;
    final TaskExecutor taskExecutor = new TaskExecutor();
    final List<GalleryListeners.MediaQueryListener> queryListeners = new CopyOnWriteArrayList<>();
    final List<GalleryListeners.MediaRemovedListener> removalListeners = new CopyOnWriteArrayList<>();
    final List<GalleryListeners.FolderChangeListener> folderListeners = new CopyOnWriteArrayList<>();

    public static synchronized GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
        }
        return instance;
    }

    public static void initialize() {
        getInstance().clearSelection();
    }

    /** The screen is gone: its listeners go, and with finishing also the folder choice. */
    public static void release(boolean finishing) {
        GalleryManager manager = getInstance();
        manager.queryListeners.clear();
        manager.removalListeners.clear();
        manager.folderListeners.clear();
        if (finishing) {
            manager.clearSelection();
        }
    }

    public static GalleryManager getQueryManager() {
        return getInstance();
    }

    public static GalleryManager getSelector() {
        return getInstance();
    }

    public static GalleryManager getFolderCache() {
        return getInstance();
    }

    public static GalleryManager getImageLoader() {
        return getInstance();
    }

    public static TaskExecutor getTaskExecutor() {
        return getInstance().taskExecutor;
    }

    public static TaskExecutor getHandler() {
        return getInstance().taskExecutor;
    }

    /** Forgets the folder picked in this visit. */
    public void clearSelection() {
        currentFolder = null;
        requestedFolders = new ArrayList<>();
    }

    public void selectSource(int sourceType, int mediaType) {
        this.sourceType = sourceType;
        this.mediaType = mediaType;
    }

    public int getSourceType() {
        return sourceType;
    }

    public int getMediaType() {
        return mediaType;
    }

    public void addQueryListener(GalleryListeners.MediaQueryListener listener) {
        queryListeners.add(listener);
    }

    public void removeQueryListener(GalleryListeners.MediaQueryListener listener) {
        queryListeners.remove(listener);
    }

    public void addRemovalListener(GalleryListeners.MediaRemovedListener listener) {
        removalListeners.add(listener);
    }

    public void removeRemovalListener(GalleryListeners.MediaRemovedListener listener) {
        removalListeners.remove(listener);
    }

    public void addFolderListener(GalleryListeners.FolderChangeListener listener) {
        folderListeners.add(listener);
    }

    /** Removes the listener from the folder listeners. */
    public void removeListener(GalleryListeners.FolderChangeListener listener) {
        folderListeners.remove(listener);
    }

    /**
     * Queries the folders in turn on a worker thread ("" is every folder) and reports the first
     * that holds media, else the last one.
     */
    public void queryMedia(final List<String> folders) {
        final int generation;
        synchronized (this) {
            generation = ++queryGeneration;
            requestedFolders = new ArrayList<>(folders);
        }
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                String folder = "";
                ArrayList<GalleryMedia.MediaItem> items = new ArrayList<>();
                for (String name : folders) {
                    folder = name;
                    items = queryItems(name);
                    if (!items.isEmpty()) {
                        break;
                    }
                }
                synchronized (GalleryManager.this) {
                    if (generation != queryGeneration) {
                        return;
                    }
                    currentFolder = folder;
                    requestedFolders = new ArrayList<>();
                    for (GalleryListeners.MediaQueryListener listener : queryListeners) {
                        listener.onMediaQueried(folder, items);
                    }
                }
            }
        });
    }

    /** Queries the folder unless it is the one shown or asked for already. */
    public void setCurrentFolder(String folder) {
        synchronized (this) {
            if (folder == null || folder.equals(currentFolder) || requestedFolders.contains(folder)) {
                return;
            }
        }
        List<String> folders = new ArrayList<>();
        folders.add(folder);
        queryMedia(folders);
    }

    /** Stops taking answers for this screen: later queries report to new listeners only. */
    public void release() {
        queryListeners.clear();
    }

    /** The newest item of the chosen media types, or null. */
    public GalleryMedia.MediaItem getRecentItem() {
        ArrayList<GalleryMedia.MediaItem> items = queryItems(GalleryConstants.ALL_FOLDER_NAME);
        return items.isEmpty() ? null : items.get(0);
    }

    /** Loads the folder list on a worker thread and hands it to the folder listeners. */
    public void loadFolders() {
        Schedulers.io().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                ArrayList<GalleryMedia.MediaFolder> folders = groupFolders(queryItems(""));
                for (GalleryListeners.FolderChangeListener listener : folderListeners) {
                    listener.onFoldersLoaded(folders);
                }
            }
        });
    }

    /** Folders by bucket, newest first; each folder's newest item is its cover. */
    static ArrayList<GalleryMedia.MediaFolder> groupFolders(List<GalleryMedia.MediaItem> items) {
        LinkedHashMap<String, GalleryMedia.MediaFolder> folders = new LinkedHashMap<>();
        for (GalleryMedia.MediaItem item : items) {
            String name = item.folderName == null ? "" : item.folderName;
            GalleryMedia.MediaFolder folder = folders.get(name);
            if (folder == null) {
                folder = new GalleryMedia.MediaFolder(name, 0);
                folder.setCover(item);
                File parent = new File(item.path).getParentFile();
                folder.path = parent == null ? "" : parent.getPath();
                folders.put(name, folder);
            }
            folder.count++;
            folder.types |= item.getType();
        }
        return new ArrayList<>(folders.values());
    }

    /** Deletes the file and its media store row, then tells the removal listeners. */
    public void deleteMedia(String folderName, GalleryMedia.MediaItem item) {
        if (item == null) {
            return;
        }
        if (item.path != null && !new File(item.path).delete()) {
            Logger.w(TAG, "file not deleted: %s", item.path);
        }
        ContentResolver resolver = GalleryContext.getContext().getContentResolver();
        for (boolean external : new boolean[]{true, false}) {
            try {
                resolver.delete(ContentUris.withAppendedId(
                        item.isVideo() ? videoUri(external) : imageUri(external), item.id),
                        item.path == null ? null : MediaStore.MediaColumns.DATA + "=?",
                        item.path == null ? null : new String[]{item.path});
            } catch (Exception e) {
                Logger.e(TAG, "delete row failed: %s", e.toString());
            }
        }
        for (GalleryListeners.MediaRemovedListener listener : removalListeners) {
            listener.onRemoved(folderName, item);
        }
    }

    /** The picture at screen size, upright by its EXIF rotation; a video gives a frame. */
    public Observable<Bitmap> loadBitmap(final GalleryMedia.MediaItem item) {
        return Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap;
                if (item.isVideo()) {
                    bitmap = ThumbnailUtils.createVideoThumbnail(item.getPath(), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                } else {
                    bitmap = BitmapUtil.decodeUpright(item.getPath(), DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
                }
                if (bitmap == null) {
                    throw new IllegalStateException("cannot decode " + item.getPath());
                }
                return bitmap;
            }
        });
    }

    /** Pictures and videos of the folder ("" is every folder), newest first. */
    ArrayList<GalleryMedia.MediaItem> queryItems(String folder) {
        ArrayList<GalleryMedia.MediaItem> items = new ArrayList<>();
        // A file the volumes both list counts once.
        HashSet<String> seen = new HashSet<>();
        for (int source = 1; source <= 2; source++) {
            if ((sourceType & source) == 0) {
                continue;
            }
            if ((mediaType & GalleryMedia.TYPE_IMAGE) != 0) {
                query(imageUri(source == 1), folder, GalleryMedia.TYPE_IMAGE, items, seen);
            }
            if ((mediaType & GalleryMedia.TYPE_VIDEO) != 0) {
                query(videoUri(source == 1), folder, GalleryMedia.TYPE_VIDEO, items, seen);
            }
        }
        Collections.sort(items, new Comparator<GalleryMedia.MediaItem>() {
            @Override
            public int compare(GalleryMedia.MediaItem a, GalleryMedia.MediaItem b) {
                return a.dateAdded != b.dateAdded ? Long.compare(b.dateAdded, a.dateAdded) : Long.compare(b.id, a.id);
            }
        });
        return items;
    }

    static Uri imageUri(boolean external) {
        return external ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.INTERNAL_CONTENT_URI;
    }

    static Uri videoUri(boolean external) {
        return external ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Video.Media.INTERNAL_CONTENT_URI;
    }

    private void query(Uri uri, String folder, int type, List<GalleryMedia.MediaItem> out, Set<String> seen) {
        String[] projection = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.DATE_ADDED,
                MediaStore.MediaColumns.MIME_TYPE,
                type == GalleryMedia.TYPE_VIDEO ? MediaStore.Video.VideoColumns.DURATION : MediaStore.MediaColumns._ID};
        boolean all = folder == null || folder.isEmpty();
        ContentResolver resolver = GalleryContext.getContext().getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, projection,
                    all ? null : MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + "=?",
                    all ? null : new String[]{folder},
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                String mime = cursor.getString(4);
                // The row's MIME type tells a picture from a video.
                int rowType = mime == null ? type : mime.startsWith("video/") ? GalleryMedia.TYPE_VIDEO
                        : mime.startsWith("image/") ? GalleryMedia.TYPE_IMAGE : type;
                if (path == null || rowType != type || !seen.add(path)) {
                    continue;
                }
                GalleryMedia.MediaItem item = new GalleryMedia.MediaItem(cursor.getLong(0), path, type);
                item.folderName = cursor.getString(2);
                item.dateAdded = cursor.getLong(3);
                item.mimeType = mime;
                item.duration = type == GalleryMedia.TYPE_VIDEO ? cursor.getLong(5) : 0;
                out.add(item);
            }
        } catch (Exception e) {
            Logger.e(TAG, "query %s failed: %s", uri, e.toString());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Runs work on the main thread; while paused, posted work waits for resume(). */
    public static class TaskExecutor {
        final Handler handler = new Handler(Looper.getMainLooper());
        final List<Runnable> held = new ArrayList<>();
        boolean paused;

        public synchronized void post(Runnable task) {
            if (paused) {
                held.add(task);
            } else {
                handler.post(task);
            }
        }

        public synchronized void pause() {
            paused = true;
        }

        public synchronized void resume() {
            paused = false;
            for (Runnable task : held) {
                handler.post(task);
            }
            held.clear();
        }

        public void runDelayed(Runnable task, long delayMillis) {
            handler.postDelayed(task, delayMillis);
        }

        public synchronized void removeCallbacks(Runnable task) {
            handler.removeCallbacks(task);
            held.remove(task);
        }
    }
}
