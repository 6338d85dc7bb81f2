package com.lemon.faceu.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes pictures the app keeps in its folders.
 */
public class BitmapLoader {
    /** The picture file name in dir, or null when it is missing or no picture. */
    public static Bitmap decodeFromDir(String dir, String name) {
        File file = new File(dir, name);
        if (!file.isFile()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getPath());
    }
}
