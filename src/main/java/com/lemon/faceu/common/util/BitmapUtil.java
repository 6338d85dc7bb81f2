package com.lemon.faceu.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

import com.lemon.faceu.common.decode.BitmapDecoder;
import com.lemon.faceu.common.decode.DecodeConfig;
import com.teltenia.camerapro.gallery.utils.ExifUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil {

    /**
     * Writes the bitmap (quality 95 for lossy formats), making the folder first. False for a null
     * or recycled bitmap or when the file cannot be written.
     */
    public static boolean saveBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (bitmap == null || bitmap.isRecycled()) {
            return false;
        }
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file)) {
            return bitmap.compress(format, 95, out);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Decodes a local picture (a path or a file:// address); null when it cannot be read.
     */
    public static Bitmap loadBitmap(String path) {
        if (path == null) {
            return null;
        }
        if (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        return BitmapFactory.decodeFile(path);
    }

    /**
     * Decodes a picture with its longer side brought down by powers of two to no less than
     * maxSide; mutable asks for a bitmap that can be drawn on.
     */
    public static Bitmap decode(String path, int maxSide, boolean mutable) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (maxSide > 0 && longer / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        options.inMutable = mutable;
        return BitmapFactory.decodeFile(path, options);
    }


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

    /**
     * A mutable copy of the picture with the watermark drawn in its lower left corner as the phone
     * was held (direction: quarter turns of the phone, 0 upright); the picture itself stays as it
     * is. A null watermark gives the picture back.
     */
    public static Bitmap addWatermark(Bitmap bitmap, Bitmap watermark, int direction) {
        if (bitmap == null || watermark == null) {
            return bitmap;
        }
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        int margin = Math.max(1, Math.min(result.getWidth(), result.getHeight()) / 40);
        int turns = ((direction % 4) + 4) % 4;
        canvas.save();
        // turn the canvas so its lower left corner is the one at the held phone's lower left
        canvas.rotate(turns * 90f, result.getWidth() / 2f, result.getHeight() / 2f);
        float w = turns % 2 == 0 ? result.getWidth() : result.getHeight();
        float h = turns % 2 == 0 ? result.getHeight() : result.getWidth();
        float left = (result.getWidth() - w) / 2f;
        float top = (result.getHeight() - h) / 2f;
        canvas.drawBitmap(watermark, left + margin, top + h - margin - watermark.getHeight(), null);
        canvas.restore();
        return result;
    }

    /**
     * The picture scaled to width x height (filter: smooth scaling); recycle drops the source
     * when a new bitmap was made.
     */
    public static Bitmap scale(Bitmap bitmap, boolean filter, boolean recycle, int width, int height) {
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, filter);
        if (recycle && scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
