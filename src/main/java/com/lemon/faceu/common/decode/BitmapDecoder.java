package com.lemon.faceu.common.decode;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /** Decodes the file, sampled down by powers of two while it stays at or above the target. */
    public static Bitmap decode(String path, DecodeConfig.Options options) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        if (options.targetWidth > 0 && options.targetHeight > 0) {
            while (bounds.outWidth / (sample * 2) >= options.targetWidth
                    && bounds.outHeight / (sample * 2) >= options.targetHeight) {
                sample *= 2;
            }
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, decode);
    }
}
