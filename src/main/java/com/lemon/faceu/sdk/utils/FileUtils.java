package com.lemon.faceu.sdk.utils;

import java.io.File;

public class FileUtils {

    /**
     * Deletes a file, or a folder with all it holds. A null or missing path is ignored.
     */
    public static boolean delete(String path) {
        return !StringUtils.isEmpty(path) && delete(new File(path));
    }

    static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
