package com.teltenia.camerapro.gallery.utils;

import android.support.media.ExifInterface;

import java.io.IOException;

public class ExifUtil {

    /** The clockwise rotation (0, 90, 180, 270) the picture's EXIF data asks for. */
    public static int getRotation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }
}
