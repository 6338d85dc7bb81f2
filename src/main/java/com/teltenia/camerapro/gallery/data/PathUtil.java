package com.teltenia.camerapro.gallery.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.lemon.faceu.common.constants.CommonConstants;

import java.io.File;

/** Where a media item's file and thumbnail are. */
public class PathUtil {
    public static final int TYPE_CONTENT = 1;
    /** A file the app saved itself: its thumbnail is in the app's thumb folder. */
    public static final int TYPE_APP_FILE = 2;
    public static final int TYPE_FILE = 3;

    public static int getPathType(String path) {
        if (path == null || path.isEmpty()) {
            return 0;
        }
        if (path.startsWith("content://")) {
            return TYPE_CONTENT;
        }
        return path.startsWith(CommonConstants.ROOT_DIR + "/") ? TYPE_APP_FILE : TYPE_FILE;
    }

    public static boolean isLocalThumbType(int pathType) {
        return pathType == TYPE_APP_FILE;
    }

    public static String getLocalThumbPath(String originPath) {
        String name = new File(originPath).getName();
        int dot = name.lastIndexOf('.');
        return CommonConstants.THUMB_DIR + "/" + (dot > 0 ? name.substring(0, dot) : name) + ".jpg";
    }

    /** The media store's thumbnail of the video, or "". */
    public static String queryThumbPath(Context context, long videoId) {
        return queryData(context, MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                MediaStore.Video.Thumbnails.VIDEO_ID + "=?", new String[]{String.valueOf(videoId)});
    }

    /** The file behind a content uri or file uri; a plain path stays as it is. */
    public static String resolvePath(Context context, String sourcePath) {
        if (sourcePath == null) {
            return "";
        }
        if (sourcePath.startsWith("file://")) {
            return Uri.parse(sourcePath).getPath();
        }
        if (sourcePath.startsWith("content://")) {
            return queryData(context, Uri.parse(sourcePath), null, null);
        }
        return sourcePath;
    }

    private static String queryData(Context context, Uri uri, String selection, String[] args) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, selection, args, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            // No such table or row: no path.
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return "";
    }
}
