package com.teltenia.camerapro.gallery.utils;

import android.support.media.ExifInterface;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ExifUtil {

    /** The clockwise rotation (0, 90, 180, 270) the picture's EXIF data asks for. */
    public static int getRotation(String path) {
        try {
            return new ExifInterface(path).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /**
     * Writes the orientation (clockwise degrees the picture must be turned to stand upright) and
     * the time taken into a saved JPEG's EXIF data. False when the file cannot be rewritten.
     */
    public static boolean saveOrientation(String path, int degrees) {
        int orientation;
        switch (((degrees % 360) + 360) % 360) {
            case 90:
                orientation = ExifInterface.ORIENTATION_ROTATE_90;
                break;
            case 180:
                orientation = ExifInterface.ORIENTATION_ROTATE_180;
                break;
            case 270:
                orientation = ExifInterface.ORIENTATION_ROTATE_270;
                break;
            default:
                orientation = ExifInterface.ORIENTATION_NORMAL;
                break;
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.setAttribute(ExifInterface.TAG_DATETIME,
                    new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).format(new Date()));
            exif.saveAttributes();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }
}
