package com.lemon.faceu.common.utils;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageUtil {

    /** Scaled down so that its longer side is at most maxSize. */
    public static Bitmap scaleToMax(Bitmap bitmap, int maxSize) {
        if (bitmap == null) {
            return null;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= maxSize) {
            return bitmap;
        }
        float scale = (float) maxSize / longer;
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
    }

    /** Scaled to cover width x height (the larger factor). */
    public static Bitmap scaleToFill(Bitmap bitmap, double width, double height) {
        return scale(bitmap, Math.max(width / bitmap.getWidth(), height / bitmap.getHeight()));
    }

    /** Scaled to lie inside width x height (the smaller factor). */
    public static Bitmap scaleToFit(Bitmap bitmap, double width, double height) {
        return scale(bitmap, Math.min(width / bitmap.getWidth(), height / bitmap.getHeight()));
    }

    private static Bitmap scale(Bitmap bitmap, double factor) {
        return Bitmap.createScaledBitmap(bitmap, (int) Math.max(1, Math.round(bitmap.getWidth() * factor)),
                (int) Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    /** JPEG bytes, with the quality lowered step by step until they fit maxBytes (down to 10). */
    public static byte[] compressToSize(Bitmap bitmap, int maxBytes) {
        int quality = 95;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        while (out.size() > maxBytes && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        return out.toByteArray();
    }
}
