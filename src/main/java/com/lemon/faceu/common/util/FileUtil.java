package com.lemon.faceu.common.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.lemon.faceu.common.constants.CommonConstants;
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

    /**
     * Where the app saves the user's pictures (or videos).
     */
    public static String getPictureDir(boolean video) {
        return video ? CommonConstants.DIR_2 : CommonConstants.DIR_1;
    }

    /**
     * Tells the media store about a new file so the system gallery lists it.
     */
    public static void scanFile(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
