package com.lemon.faceu.common.cache;

import com.lemon.faceu.sdk.utils.FileUtils;

import java.io.File;

/**
 * A cache kept in one folder: its size is what the folder holds, clearing empties it.
 */
public class ClearableCache {
    final File dir;

    public ClearableCache(File dir) {
        this.dir = dir;
    }

    public long getSize() {
        return sizeOf(dir);
    }

    public void clear() {
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                FileUtils.delete(child.getPath());
            }
        }
    }

    static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.isFile() ? file.length() : 0L;
        }
        long size = 0L;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }
}
