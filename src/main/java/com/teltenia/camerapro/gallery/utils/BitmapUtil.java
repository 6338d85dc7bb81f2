package com.teltenia.camerapro.gallery.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.lemon.faceu.common.decode.BitmapDecoder;
import com.lemon.faceu.common.decode.DecodeConfig;

public class BitmapUtil {

    /**
     * The picture's size as shown upright, scaled down (never up) to fit maxWidth x maxHeight.
     */
    public static PointF getImageSize(int maxWidth, int maxHeight, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        float width = options.outWidth;
        float height = options.outHeight;
        int rotation = ExifUtil.getRotation(path);
        if (rotation == 90 || rotation == 270) {
            float swap = width;
            width = height;
            height = swap;
        }
        if (width <= 0 || height <= 0) {
            return new PointF(maxWidth, maxHeight);
        }
        float scale = Math.min(1f, Math.min(maxWidth / width, maxHeight / height));
        return new PointF(width * scale, height * scale);
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** Decodes the picture at about the given size and turns it upright. */
    public static Bitmap decodeUpright(String path, int width, int height) {
        DecodeConfig.Options options = new DecodeConfig.Options();
        options.targetWidth = width;
        options.targetHeight = height;
        return rotate(BitmapDecoder.decode(path, options), ExifUtil.getRotation(path));
    }
}
