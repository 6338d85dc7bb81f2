package com.lemon.faceu.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.lemon.faceu.common.constants.CommonConstants;
import com.lemon.faceu.common.core.AppContext;
import com.lemon.faceu.sdk.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    public static String getTempDir() {
        return CommonConstants.TEMP_DIR;
    }

    /**
     * A new file named by the current time with the given suffix in dir (made if missing).
     */
    public static File createFile(String dir, String suffix) {
        File folder = new File(dir);
        folder.mkdirs();
        File file = new File(folder, System.currentTimeMillis() + suffix);
        for (int i = 1; file.exists(); i++) {
            file = new File(folder, System.currentTimeMillis() + "_" + i + suffix);
        }
        return file;
    }

    /**
     * The folder of the user's own files in the app's private storage, made when missing.
     */
    public static String getUserDir(Context context, String uid) {
        File dir = new File(context.getFilesDir(), "user/" + (uid == null || uid.isEmpty() ? "guest" : uid));
        dir.mkdirs();
        return dir.getPath();
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean deleteDir(String path) {
        return FileUtils.delete(path);
    }

    public static boolean deleteFile(String path) {
        return FileUtils.delete(path);
    }

    /**
     * Copies a file, or a folder with all it holds. False when anything could not be copied.
     */
    public static boolean copyFile(String from, String to) {
        File source = new File(from);
        File target = new File(to);
        if (source.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) {
                return false;
            }
            boolean ok = true;
            String[] names = source.list();
            if (names != null) {
                for (String name : names) {
                    ok &= copyFile(new File(source, name).getPath(), new File(target, name).getPath());
                }
            }
            return ok;
        }
        File parent = target.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String joinPath(String dir, String name) {
        return new File(dir, name).getPath();
    }

    /** Writes the bytes to the file, making its folder first. */
    public static void writeToFile(byte[] data, File file) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
    }

    /**
     * 1 for a picture or video the app handles (JPEG, PNG, MP4/MOV), 2 for a GIF, 0 for anything
     * else or an unreadable file: told by the file's first bytes.
     */
    public static int getFormatType(String path) {
        byte[] head = new byte[12];
        int read;
        try (InputStream in = new FileInputStream(path)) {
            read = in.read(head);
        } catch (IOException e) {
            return 0;
        }
        if (read >= 3 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8 && (head[2] & 0xff) == 0xff) {
            return 1;
        }
        if (read >= 4 && (head[0] & 0xff) == 0x89 && head[1] == 'P' && head[2] == 'N' && head[3] == 'G') {
            return 1;
        }
        if (read >= 8 && head[4] == 'f' && head[5] == 't' && head[6] == 'y' && head[7] == 'p') {
            return 1;
        }
        if (read >= 3 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F') {
            return 2;
        }
        return 0;
    }

    /**
     * The setting (a preference) holding the folder the app saves the user's pictures and videos in.
     */
    public static final String KEY_MEDIA_SAVE_DIR = "sys_media_save_dir";

    /**
     * The folder the app saves the user's pictures and videos in, as the settings' save location set it.
     */
    public static String getMediaSaveDir() {
        return AppContext.getInstance().getPreferences().getString(KEY_MEDIA_SAVE_DIR, CommonConstants.ROOT_DIR);
    }

    /**
     * Where the app saves the user's pictures (or videos): in the save folder.
     */
    public static String getPictureDir(boolean video) {
        return getMediaSaveDir() + (video ? "/video" : "/image");
    }

    /**
     * Tells the media store about a new file so the system gallery lists it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }

    /**
     * A new file name without extension from the current time, e.g. 20240101_120000_123.
     */
    public static String generateFileName() {
        return new java.text.SimpleDateFormat("yyyyMMdd_HHmmss_SSS", java.util.Locale.US).format(new java.util.Date());
    }
}
